/*
 * Edits the recorder settings kept in shared preferences and sells the premium upgrade.
 * onCreateDialog loads each stored value into a field, with the same defaults that readers such as
 * MyRecorder use, and the save button writes them back. Free users get a read-only duration and
 * tappable rows that open a purchase prompt. That prompt starts billing through the activity's
 * helper. A successful purchase sets Constants.PREMIUM, stores PREMIUM_KEY and swaps this dialog
 * for PremiumDialog. setActivity must be called before the dialog is shown, because save and
 * purchase both call into the activity.
 */
package us.briletix.screenrecorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import us.briletix.screenrecorder.util.IabHelper;
import us.briletix.screenrecorder.util.IabResult;
import us.briletix.screenrecorder.util.Purchase;

public class SettingsDialog extends DialogFragment {

    /**
     * Set through setActivity; used for showAds on save and getHelper for billing.
     */
    private MainActivity mActivity;

    private SharedPreferences mPrefs;

    private TextView mRateButton;
    private EditText mEditFramerate;
    private EditText mEditBitrate;
    private EditText mEditCountdown;
    private EditText mEditDuration;
    private CheckBox mCheckNotifications;
    private CheckBox mCheckAudio;
    private CheckBox mCheckFrontcamera;


    /**
     * Handles the billing result: a failure is only logged, and a purchase whose SKU differs from
     * ITEM_SKU changes nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.v("Premium", "Error: " + result.getMessage() + "    resp:" + result.getResponse());
                return;
            }  if (purchase.getSku().equals(Constants.ITEM_SKU)) {
                // Sets the in-memory flag and persists PREMIUM_KEY, so later checks in this run
                // see premium at once.
                Constants.PREMIUM = true;

                Editor editor = mPrefs.edit();
                editor.putBoolean(Constants.PREMIUM_KEY, true);
                // commit writes synchronously, so the flag is on disk before the dialog closes.
                editor.commit();

                // This dialog closes first, and PremiumDialog then opens through the same fragment
                // manager.
                dismiss();

                PremiumDialog premiumDialog = new PremiumDialog();
                premiumDialog.show(getFragmentManager(), null);

            }

        }
    };

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Same store and file name as MyRecorder reads, so saved values take effect on the next
        // recording.
        mPrefs = getActivity().getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE);

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.settings_layout, null);

        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_white);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        mEditFramerate = view.findViewById(R.id.settings_edit_framerate);
        // These defaults (30 fps, 8 Mbit/s, 5 s countdown, checkboxes on) match what an empty
        // store shows; bitrate is read as a long because it is stored that way.
        mEditFramerate.setText("" + mPrefs.getInt(Constants.FRAMERATE_KEY, 30));

        mEditBitrate = view.findViewById(R.id.settings_edit_bitrate);
        mEditBitrate.setText("" + mPrefs.getLong(Constants.BITRATE_KEY, 8));

        mEditCountdown = view.findViewById(R.id.settings_edit_countdown);
        mEditCountdown.setText("" + mPrefs.getInt(Constants.COUNTDOWN_KEY, 5));

        mCheckNotifications = view.findViewById(R.id.settings_check_notifications);
        mCheckNotifications.setChecked(mPrefs.getBoolean(Constants.NOTIFICATIONS_KEY, true));

        mCheckAudio = view.findViewById(R.id.settings_check_audio);
        mCheckAudio.setChecked(mPrefs.getBoolean(Constants.AUDIO_KEY, true));

        mCheckFrontcamera = view.findViewById(R.id.settings_frontcamera);
        mCheckFrontcamera.setChecked(mPrefs.getBoolean(Constants.FRONTCAMERA_KEY, true));

        // Premium users never see the upgrade row; free users can tap it to open the purchase
        // prompt.
        if (Constants.PREMIUM) {
            view.findViewById(R.id.pro_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.pro_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPremiumAlert();
                }
            });
        }


        mEditDuration = view.findViewById(R.id.settings_edit_duration);
        // Premium users see their stored duration, which is -1 when unset, meaning no limit.
        if (Constants.PREMIUM) {
            mEditDuration.setText("" + mPrefs.getInt(Constants.DURATION_KEY, -1));
        } else {
            mEditDuration.setText("" + Constants.FREE_MAX_DURATION);
            // Free users see 30 in a field that cannot take focus, so any tap opens the purchase
            // prompt instead.
            mEditDuration.setFocusable(false);
            mEditDuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPremiumAlert();
                }
            });
            // The surrounding row also opens the prompt, so taps beside the field count too.
            view.findViewById(R.id.duration_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPremiumAlert();
                }
            });
        }

        // Below Lollipop (API 21) the audio row is hidden.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            view.findViewById(R.id.audio_layout).setVisibility(View.GONE);
        }

        mRateButton = view.findViewById(R.id.settings_rate);
        mRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp(v);
            }
        });

        Button saveButton = view.findViewById(R.id.settings_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editor editor = mPrefs.edit();
                // If one of these three is not a number, nothing is saved and the dialog stays open.
                try {
                    editor.putInt(Constants.FRAMERATE_KEY, Integer.parseInt(mEditFramerate.getText().toString()));
                    // The bitrate is parsed as an int and stored with putLong, matching the
                    // getLong reads elsewhere; for example, typing 12 later gives --bit-rate
                    // 12000000.
                    editor.putLong(Constants.BITRATE_KEY, Integer.parseInt(mEditBitrate.getText().toString()));
                    editor.putInt(Constants.COUNTDOWN_KEY, Integer.parseInt(mEditCountdown.getText().toString()));
                }catch(NumberFormatException e){
                    showToast("Value not valid!");
                    return;
                }
                // Checkbox values cannot fail to parse, so they are always written once the
                // numbers pass.
                editor.putBoolean(Constants.NOTIFICATIONS_KEY, mCheckNotifications.isChecked());
                editor.putBoolean(Constants.AUDIO_KEY, mCheckAudio.isChecked());
                editor.putBoolean(Constants.FRONTCAMERA_KEY, mCheckFrontcamera.isChecked());
                // If the duration parse fails, the other values are still committed and the old
                // duration stays.
                try {
                    // For a free user this writes the shown 30, but MyRecorder ignores the stored
                    // duration while PREMIUM is false.
                    editor.putInt(Constants.DURATION_KEY, Integer.parseInt(mEditDuration.getText().toString()));
                }catch(Exception e){
                    showToast("Duration value not valid!");
                }
                editor.commit();
                showToast(getString(R.string.settings_saved));
                // The activity refreshes its ads before the dialog closes, so settings and premium
                // state are already stored.
                mActivity.showAds();
                dismiss();
            }


        });

        return dialog;
    }

    /**
     * The buy button starts billing for ITEM_SKU with request code BUY_REQUEST and PREMIUM_KEY as
     * the extra payload. cancel only closes the alert.
     */
    private void showPremiumAlert() {
        Log.v("Premium","Show Premium Alert");
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.buy_premium))
                .setPositiveButton(getString(R.string.buy_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // mPurchaseFinishedListener is handed over as the callback for this
                        // purchase.
                        mActivity.getHelper().launchPurchaseFlow(getActivity(), Constants.ITEM_SKU, Constants.BUY_REQUEST,
                                mPurchaseFinishedListener, Constants.PREMIUM_KEY);
                    }
                })
                .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Uses the application context so the toast is not tied to this dialog's window.
     */
    private void showToast(String message) {
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the store listing, first as an app link, then in a browser, and shows a toast if
     * neither can be opened.
     */
    private void rateApp(View v) {
        Intent aIntent = new Intent(Intent.ACTION_VIEW);
        //First try to Launch Native Market for an app
        aIntent.setData(Uri.parse("market://details?id=com.record.screen"));
        if(!tryStartActivity(aIntent)) {
            //If fails will try to Launch Web Version of Market for an app
            aIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.record.screen"));
            if(!tryStartActivity(aIntent)) {
                Toast.makeText(getActivity(), getString(R.string.no_play_store), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reports whether any app took the intent, so rateApp can try the next address instead of
     * crashing on ActivityNotFoundException.
     */
    private boolean tryStartActivity(Intent aIntent) {
        try
        {
            startActivity(aIntent);
            return true;
        }
        catch (ActivityNotFoundException e)
        {
            return false;
        }
    }

    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
    }
}
