/*
 * Robolectric tests of the main screen: they start MainActivity, click its buttons and check what
 * follows. setUp resets the shared static Constants.PREMIUM and points
 * MyRecorder.SYS_RECORD_COMMAND at stubs/screenrecord under the working folder, and the tests read
 * the output file it is given. They expect the first line to be the command line it ran with and a
 * second line reading interrupted once recording is stopped. waitForLines polls for those lines as
 * they arrive.
 */
package us.briletix.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // The tests share this static flag, so each one starts from false whatever an earlier test
        // left.
        Constants.PREMIUM = false;
        MyRecorder.SYS_RECORD_COMMAND = new File("stubs/screenrecord").getAbsolutePath();
    }

    @Test
    public void startShowsTheMainScreen() {
        Constants.PREMIUM = true; // nothing saved: the start reads the flag back to false
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[] {R.id.main_record, R.id.main_stop, R.id.main_settings, R.id.main_root}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertNotNull(activity.getHelper());
        assertFalse(Constants.PREMIUM);
    }

    @Test
    public void recordAndStopThroughTheButtons() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_stop).performClick(); // nothing records yet: no harm
        activity.findViewById(R.id.main_record).performClick();
        File folder = activity.getExternalFilesDir(null);
        // Polls up to 100 times 100 ms apart, about ten seconds, until the record click has
        // created a file in the folder.
        for (int i = 0; i < 100 && folder.list().length == 0; i++) {
            Thread.sleep(100);
        }
        // Takes the first file, on the assumption that this recording is the only one in the
        // folder.
        File file = folder.listFiles()[0];
        assertTrue(file.getName().endsWith(".mp4"));
        // Without premium the expected options are the default bit rate of 8 times 1,000,000,
        // which is 8000000, and a fixed 30-second limit, followed by the output path.
        assertEquals("screenrecord --bit-rate 8000000 --time-limit 30 " + file.getPath(), waitForLines(file, 1).get(0));

        activity.findViewById(R.id.main_stop).performClick();
        assertEquals("interrupted", waitForLines(file, 2).get(1));
    }

    @Test
    public void premiumTimeLimitIsTheStoredDurationOrNone() throws Exception {
        Constants.PREMIUM = true;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_KEY, Context.MODE_PRIVATE);
        // A stored bit rate of 4 becomes 4 × 1,000,000 = 4000000, and for a premium user the
        // stored duration of 10 replaces the fixed 30.
        prefs.edit().putInt(Constants.DURATION_KEY, 10).putLong(Constants.BITRATE_KEY, 4).commit();
        assertEquals("screenrecord --bit-rate 4000000 --time-limit 10", record(prefs));
        prefs.edit().putInt(Constants.DURATION_KEY, 0).commit();
        // A duration of 0 drops the --time-limit option altogether.
        assertEquals("screenrecord --bit-rate 4000000", record(prefs));
    }

    @Test
    public void rootHelpOpensEachPageAndCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_root).performClick();
        // Runs the queued main-thread work so that the dialog fragment is really shown before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.root_samsung_description, R.id.root_lg_description, R.id.root_htc_description};
        String[] urls = {"http://www.kingoapp.com/root-samsung.htm", "http://www.kingoapp.com/root-lg.htm",
                "http://www.recovery-android.com/root-htc-desire.html"};
        // Each description click should start a view intent for its own page;
        // getNextStartedActivity takes these off the queue one at a time and in order.
        for (int i = 0; i < ids.length; i++) {
            dialog.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        // The OK button must dismiss the dialog, and idling the looper lets the dismissal finish.
        dialog.findViewById(R.id.root_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Records into a new file, stops, and gives the options that the recording got. */
    private String record(SharedPreferences prefs) throws Exception {
        File file = File.createTempFile("record", ".mp4");
        MyRecorder.startRecording(prefs, file.getPath());
        String options = waitForLines(file, 1).get(0);
        MyRecorder.stopRecording();
        assertEquals("interrupted", waitForLines(file, 2).get(1));
        // Strips the path and leaves only the options, so the expected strings need not know the
        // temp file's name.
        return options.replace(" " + file.getPath(), "");
    }

    private static List<String> waitForLines(File file, int count) throws Exception {
        // Gives up after about ten seconds, so a missing file or missing line makes the read or
        // the caller's get fail instead of hanging.
        for (int i = 0; i < 100 && (!file.exists() || Files.readAllLines(file.toPath()).size() < count); i++) {
            Thread.sleep(100);
        }
        return Files.readAllLines(file.toPath());
    }
}
