/*
 * Shared keys and limits: preference names for the settings store, the free-tier recording cap in
 * seconds, and two mutable flags read across the app.
 */
package us.briletix.screenrecorder;

public class Constants {
	public static final String PREFS_KEY = "GamesScreenRecorder";
	public static final String FOLDER_KEY = "folder";
	public static final String FRAMERATE_KEY = "framerate";
	public static final String BITRATE_KEY = "bitrate";
    public static final String DURATION_KEY = "duration";
    public static final String COUNTDOWN_KEY = "countdown";
	public static final String LICENSE_KEY = "license";
	public static final String PREMIUM_KEY = "premium";
    public static final String NOTIFICATIONS_KEY = "notifications";
    public static final String NOTIFICATION_ACTION_STOP = "stop";
    public static final String AUDIO_KEY = "audio";
    public static final String FRONTCAMERA_KEY = "frontcamera";

	/**
	 * Free-tier cap in seconds; MyRecorder always passes it as the time limit while PREMIUM is
	 * false.
	 */
	public static final int FREE_MAX_DURATION = 30;
	/**
	 * Not final, so the purchase listener in SettingsDialog can flip it to true at runtime.
	 */
	public static boolean PREMIUM = false;

    public static boolean ADS = true;

    public static final String ITEM_SKU = "pro_version";
    public static final int BUY_REQUEST = 10001;

}
