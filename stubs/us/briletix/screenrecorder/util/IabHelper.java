package us.briletix.screenrecorder.util;

import android.app.Activity;

/**
 * Stand-in for the store's billing helper, which is not rebuilt here: every purchase is answered
 * unpaid, with a failed result and no purchase.
 */
public class IabHelper {

    /** The store's response code for billing that is not available. */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Fails at once, unlike the library's helper, which opens the store's purchase flow and
        // reports later.
        listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable"), null);
    }
}
