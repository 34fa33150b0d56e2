/*
 * Robolectric tests of the settings dialog opened from MainActivity: saving, checking of fields,
 * the rate button and buying premium. setUp resets the static Constants.PREMIUM and Constants.ADS
 * flags and fetches the private preferences that the dialog writes to. openSettings clicks the
 * settings button and idles the main looper so the fragment's dialog is showing. handle registers
 * a made-up activity for an address so the rate button has somewhere to go. Buying goes through
 * the IabHelper in stubs, which answers every purchase unpaid, so the paid path is driven by
 * calling the dialog's purchase listener directly.
 */
package us.briletix.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import us.briletix.screenrecorder.util.IabResult;
import us.briletix.screenrecorder.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    private Application mApp;
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        Constants.PREMIUM = false;
        // Ads are on by default so the saving test can see the ad dialog; a test that expects none
        // turns them off.
        Constants.ADS = true;
        mApp = RuntimeEnvironment.getApplication();
        mPrefs = mApp.getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE);
    }

    @Test
    public void saveStoresTheFieldsShowsToastAndAdAndCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = openSettings(activity);
        // With nothing saved the bit rate field shows 8, and without premium the duration field
        // takes no focus.
        assertEquals("8", field(dialog, R.id.settings_edit_bitrate).getText().toString());
        assertFalse(field(dialog, R.id.settings_edit_duration).isFocusable());
        field(dialog, R.id.settings_edit_framerate).setText("25");
        field(dialog, R.id.settings_edit_bitrate).setText("6");
        field(dialog, R.id.settings_edit_countdown).setText("3");
        ((CheckBox) dialog.findViewById(R.id.settings_check_audio)).setChecked(false);
        dialog.findViewById(R.id.settings_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every field lands in the preferences: frame rate 25, bit rate 6 kept as typed rather
        // than multiplied, countdown 3, and duration at the default 30 because a non-premium user
        // cannot change it; audio is off and notifications are left on.
        assertEquals(25, mPrefs.getInt(Constants.FRAMERATE_KEY, 0));
        assertEquals(6, mPrefs.getLong(Constants.BITRATE_KEY, 0));
        assertEquals(3, mPrefs.getInt(Constants.COUNTDOWN_KEY, 0));
        assertEquals(30, mPrefs.getInt(Constants.DURATION_KEY, 0));
        assertFalse(mPrefs.getBoolean(Constants.AUDIO_KEY, true));
        assertTrue(mPrefs.getBoolean(Constants.NOTIFICATIONS_KEY, false));
        // Saving also shows a toast, shows an ad while Constants.ADS is true and closes the
        // dialog; reopening the dialog shows the saved frame rate.
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(dialog.isShowing());
        assertEquals("25", field(openSettings(activity), R.id.settings_edit_framerate).getText().toString());
    }

    @Test
    public void premiumUnreadableDurationKeepsTheOldOneAndSavesTheRest() {
        // Saved before the activity starts, so onCreate reads premium back as true and the dialog
        // opens with the duration editable.
        mPrefs.edit().putBoolean(Constants.PREMIUM_KEY, true).putInt(Constants.DURATION_KEY, 60).commit();
        Constants.ADS = false;
        Dialog dialog = openSettings(Robolectric.setupActivity(MainActivity.class));
        assertEquals(View.GONE, dialog.findViewById(R.id.pro_layout).getVisibility());
        assertTrue(field(dialog, R.id.settings_edit_duration).isFocusable());
        // An empty duration gets its own toast but does not stop the save, unlike an empty frame
        // rate: the old 60 stays and the bit rate of 2 is still stored.
        field(dialog, R.id.settings_edit_duration).setText("");
        field(dialog, R.id.settings_edit_bitrate).setText("2");
        dialog.findViewById(R.id.settings_save).performClick();

        assertTrue(ShadowToast.showedToast("Duration value not valid!"));
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertEquals(60, mPrefs.getInt(Constants.DURATION_KEY, 0));
        assertEquals(2, mPrefs.getLong(Constants.BITRATE_KEY, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void clearedFramerateSavesNothingAndKeepsTheDialogOpen() {
        Dialog dialog = openSettings(Robolectric.setupActivity(MainActivity.class));
        // An empty frame rate cancels the whole save: the bit rate typed after it is not stored
        // and the dialog stays open.
        field(dialog, R.id.settings_edit_framerate).setText("");
        field(dialog, R.id.settings_edit_bitrate).setText("2");
        dialog.findViewById(R.id.settings_save).performClick();

        assertEquals("Value not valid!", ShadowToast.getTextOfLatestToast());
        assertFalse(mPrefs.contains(Constants.BITRATE_KEY));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rateOpensTheStoreAppElseItsWebPageElseToast() {
        // With activity checking on, an intent that no activity can handle fails to start, and
        // that failure sends the first click to the no-store toast.
        shadowOf(mApp).checkActivities(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View rate = openSettings(activity).findViewById(R.id.settings_rate);
        rate.performClick();
        assertEquals(mApp.getString(R.string.no_play_store), ShadowToast.getTextOfLatestToast());

        // Once only the web page can be opened, rate falls back to it.
        String web = "https://play.google.com/store/apps/details?id=com.record.screen";
        handle(web);
        rate.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());

        // When the market address resolves as well it is chosen, so the store app is tried before
        // the web page.
        handle("market://details?id=com.record.screen");
        rate.performClick();
        assertEquals("market://details?id=com.record.screen", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void buyIsAnsweredUnpaidAndNothingChanges() {
        Dialog dialog = openSettings(Robolectric.setupActivity(MainActivity.class));
        // A non-premium tap on the duration field or on its row opens the buy dialog, and the
        // negative button only closes it.
        for (int id : new int[] {R.id.settings_edit_duration, R.id.duration_layout}) {
            dialog.findViewById(id).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(mApp.getString(R.string.buy_premium), shadowOf(alert).getTitle().toString());
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(alert.isShowing());
        }
        // Confirming from the pro row reaches IabHelper, which answers at once with Billing
        // unavailable: the flag and preferences stay unset, the dialog stays open and the error is
        // logged under the tag Premium.
        dialog.findViewById(R.id.pro_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(Constants.PREMIUM);
        assertFalse(mPrefs.contains(Constants.PREMIUM_KEY));
        assertTrue(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("Premium").stream().anyMatch(log -> log.msg.startsWith("Error: Billing unavailable")));
    }

    @Test
    public void paidPurchaseShowsThePremiumDialogAndTheNextStartIsPremium() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = openSettings(activity);
        SettingsDialog settings = (SettingsDialog) activity.getFragmentManager().getFragments().get(0);
        // The settings fragment is the first one in the activity's manager, and its listener field
        // is called directly with a success result of 0 and a purchase of the premium SKU.
        settings.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "OK"), new Purchase(Constants.ITEM_SKU));
        shadowOf(Looper.getMainLooper()).idle();

        // Success sets the static flag, saves it, closes settings and shows a premium dialog whose
        // OK button closes it.
        assertTrue(Constants.PREMIUM);
        assertTrue(mPrefs.getBoolean(Constants.PREMIUM_KEY, false));
        assertFalse(dialog.isShowing());
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        premium.findViewById(R.id.premium_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(premium.isShowing());

        // Clearing the flag and starting a new activity proves the purchase was saved, because
        // onCreate reads it back as true.
        Constants.PREMIUM = false;
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(Constants.PREMIUM);
    }

    private static Dialog openSettings(MainActivity activity) {
        activity.findViewById(R.id.main_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** Lets an installed activity open the address. */
    private void handle(String url) {
        // The package and class names are made up; the resolver only needs some activity that
        // matches a view intent for that exact address.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.View";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }
}
