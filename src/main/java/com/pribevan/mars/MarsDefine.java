package com.pribevan.mars;

/**
 * Build settings and feature switches of the mars SDK. The switches are plain statics so the game
 * can change them before it calls MarsMain.Init.
 */
public class MarsDefine {
    /** SDK version; its major part (before the first '.') names the folder of the device-wide store. */
    public static String VERSION = "1.0.0";

    /** Prefix ("<env>-") of the preference keys; empty for none. */
    public static String ENVIRONMENT_TYPE = "";

    /** Keeps a device-wide copy of the account in external storage (only before scoped storage). */
    public static boolean USE_SYSTEM_DATA = true;

    /**
     * Asks for the external storage permissions along with the ones a job needs; only up to
     * Android 10, as the manifest declares them (later systems never grant them).
     */
    public static boolean ENABLE_EXTERNAL_STORAGES = android.os.Build.VERSION.SDK_INT <= 29;

    /** Uses the device's own id (DeviceIdProvider) instead of a random UUID as the device id. */
    public static boolean ENABLE_UNIQUE_DEVICEID = false;

    /** Logs in and binds Facebook as platform 16 instead of 1. */
    public static boolean USE_PRIBEVAN_FACEBOOK = false;

    /** Bit in the switch flags that is set once the nickname has been sent. */
    public static final int FLAG_SET_NICKNAME = 0x1;

    /** Seconds before another mail verify code may be asked for. */
    public static int MAIL_VERIFYCODE_RESEND_TIME = 60;

    /** Seconds until the terms and privacy status is asked from the server again. */
    public static long USER_RULE_AUTO_UPDATE_TIME = 86400L;

    /** 0 before the client settings were asked for, 1 once the request is sent. */
    public static int CLIENT_SETTING_STATUS = 0;

    /** Layout of the account screens: 1 opens the account info frame, any other value the login frame. */
    public static int CLIENT_UI_TYPE = 0;

    /** Seconds the agreement screen counts down before its buttons are enabled. */
    public static int AGREEMENT_COUNTDOWN = 10;

    /** Fan page opened when the server's settings name none. */
    public static String FAN_PAGE_URL = "https://www.facebook.com/";
}
