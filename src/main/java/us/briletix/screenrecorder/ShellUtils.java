/*
 * Runs one command in a child shell, su when root is asked for and sh otherwise, and blocks until
 * the shell exits. The command and an exit go in on the shell's standard input; standard output
 * and then standard error are read into strings and packed with the exit code into a
 * CommandResult. Any I/O failure or interruption becomes a result of -1 with the exception text as
 * the error message.
 */
package us.briletix.screenrecorder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs a command in a shell, with root through su or else through sh, and waits for it.
 */
public class ShellUtils {

    public static CommandResult execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            // The command goes in through standard input, so it never shows in the shell's own
            // command line.
            OutputStream os = process.getOutputStream();
            // The trailing exit and the close end the shell after the command, so the reads below
            // reach end of stream and waitFor can return.
            os.write((command + "\nexit\n").getBytes());
            os.close();
            String successMsg = read(process.getInputStream());
            String errorMsg = read(process.getErrorStream());
            return new CommandResult(process.waitFor(), successMsg, errorMsg);
        } catch (IOException | InterruptedException e) {
            return new CommandResult(-1, "", e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        // A newline is appended after every line, so non-empty output always ends in one and no
        // output gives an empty string.
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    public static class CommandResult {
        /** The command's exit code, or -1 when the shell could not be run. */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
