package us.briletix.screenrecorder.util;

/**
 * Stand-in for the store's billing result: a response code, 0 for success, and a message.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // Kept as given; the library's class appends the response's description.
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isFailure() {
        return mResponse != 0;
    }
}
