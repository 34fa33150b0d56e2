package us.briletix.screenrecorder.util;

/**
 * Stand-in for the store's purchase record: only the bought item's SKU.
 */
public class Purchase {

    private final String mSku;

    /**
     * The library's class parses the SKU from purchase JSON.
     */
    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
