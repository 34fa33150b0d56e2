package us.briletix.screenrecorder.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for an ad service, which is not rebuilt here: it fetches nothing and shows a plain
 * dialog with the word Ad and a close button.
 */
public class AdStandIn {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).show();
    }
}
