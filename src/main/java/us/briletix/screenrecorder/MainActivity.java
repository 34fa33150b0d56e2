/*
 * Sets up the launcher screen. On create it loads the saved premium flag from private preferences
 * into the shared static Constants.PREMIUM, builds one IabHelper and wires four buttons. Record
 * makes a new .mp4 path in the app's external files folder and hands it, with the same
 * preferences, to MyRecorder; stop calls MyRecorder.stopRecording. Settings and root each open a
 * fresh dialog fragment and pass this activity to it through setActivity; getHelper and showAds
 * are public for callers that hold the activity.
 */
package us.briletix.screenrecorder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import us.briletix.screenrecorder.ads.AdStandIn;
import us.briletix.screenrecorder.util.IabHelper;

/**
 * Launcher activity: four buttons to record, stop, open the settings and open the root help.
 */
public class MainActivity extends Activity {

    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final SharedPreferences prefs = getSharedPreferences(Constants.PREFS_KEY, MODE_PRIVATE);
        // This is read on every create, so a premium flag saved earlier takes effect at the next
        // start; with nothing saved the flag is reset to false even if it was true before.
        Constants.PREMIUM = prefs.getBoolean(Constants.PREMIUM_KEY, false);
        mHelper = new IabHelper();

        findViewById(R.id.main_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the current time in milliseconds, so presses in different
                // milliseconds get different files.
                File file = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".mp4");
                MyRecorder.startRecording(prefs, file.getPath());
            }
        });
        findViewById(R.id.main_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRecorder.stopRecording();
            }
        });
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsDialog settingsDialog = new SettingsDialog();
                settingsDialog.setActivity(MainActivity.this);
                settingsDialog.show(getFragmentManager(), null);
            }
        });
        findViewById(R.id.main_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootDialog rootDialog = new RootDialog();
                rootDialog.setActivity(MainActivity.this);
                rootDialog.show(getFragmentManager(), null);
            }
        });
    }

    public IabHelper getHelper() {
        return mHelper;
    }

    public void showAds() {
        if (Constants.ADS) {
            AdStandIn.show(this);
        }
    }
}
