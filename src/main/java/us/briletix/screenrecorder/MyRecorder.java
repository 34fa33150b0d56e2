/*
 * Drives the system screenrecord binary through shell commands. startRecording builds a command
 * line from the saved bitrate and duration and runs it on a new thread. stopRecording finds the
 * running process with ps and sends it signal 2 to end the recording.
 */
package us.briletix.screenrecorder;

import android.content.SharedPreferences;
import android.util.Log;

import org.apache.commons.lang3.StringUtils;

public class MyRecorder {

    public static String SYS_RECORD_COMMAND = "/system/bin/screenrecord";

    public static void startRecording(SharedPreferences prefs, String fileName) {
        // Free users always get the fixed cap; premium users get their stored duration, where
        // zero, negative or missing means no limit.
        int duration = Constants.FREE_MAX_DURATION;

        if (Constants.PREMIUM) {
            duration = prefs.getInt(Constants.DURATION_KEY, -1);
            if (duration <= 0) {
                duration = -1; // unlimited
            }
        }

        // Bitrate is stored in megabits, so the default 8 becomes --bit-rate 8000000; a duration
        // of 30 appends --time-limit 30, while -1 leaves the flag out.
        final String command = SYS_RECORD_COMMAND
                + " --bit-rate "+(int) prefs.getLong(Constants.BITRATE_KEY, 8) * 1000000
                + (duration > 0 ? " --time-limit "+duration : "") + " " + fileName + " ";

        new Thread() {
            public void run() {
                ShellUtils.CommandResult res = ShellUtils.execCommand(command, true);
                Log.d("DEBUG", "res:"+res.errorMsg+"|"+res.successMsg+"|"+res.result);
            }
        }.start();
    }

    public static void stopRecording() {

        String command = "ps | grep " + SYS_RECORD_COMMAND;

        ShellUtils.CommandResult res = ShellUtils.execCommand(command, false);
        String result = res.successMsg;

        result = result.trim().replaceAll(" +", " ");
        Log.d("DEBUG", "res:" + result + "| original:" + res.successMsg + ":");
        if (StringUtils.isNotEmpty(result)) {
            String[] list = result.split(" ");
            if (list != null && list.length >= 2) {

                // The second field of the first matching line, after runs of spaces are collapsed,
                // is taken as the process id.
                String pidStr = list[1];
                Log.d("DEBUG", "pidStr=" + pidStr);
                // Signal 2 is SIGINT, an interrupt rather than a hard kill.
                res = ShellUtils.execCommand("kill -2 "+pidStr, true);
                Log.d("DEBUG", "res:"+res.errorMsg+"|"+res.successMsg+"|"+res.result);
            }
        }
    }

}
