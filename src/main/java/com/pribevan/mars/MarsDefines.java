package com.pribevan.mars;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

import org.json.JSONObject;

/**
 * Which user-center menu items and which sign-in platforms the SDK offers. The server's client
 * settings (stored as "Mars_Menu" / "Mars_Platform", keyed by the number as a string, value 0 or 1)
 * decide; numbers they do not name fall back to the defaults below.
 */
public class MarsDefines {
    /** Menu items 0..13 that are shown unless the settings switch them off (all of them). */
    private static final int[] DEFAULT_MENU = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

    /** Platforms offered for binding unless the settings say otherwise: Facebook, Google, Twitter, telephone, Apple. */
    private static final int[] DEFAULT_PLATFORMS = { 1, 3, 6, 18, 23 };

    /**
     * True when user-center menu item menuItem is shown.
     */
    public static boolean cast(int menuItem) {
        return isEnabled(SettingsPrefs.getInstance() == null ? null : SettingsPrefs.getInstance().getMenu(), menuItem, DEFAULT_MENU);
    }

    public static boolean isPlatformSupported(int type) {
        return isEnabled(SettingsPrefs.getInstance() == null ? null : SettingsPrefs.getInstance().getPlatform(), type, DEFAULT_PLATFORMS);
    }

    private static boolean isEnabled(JSONObject settings, int number, int[] defaults) {
        String key = String.valueOf(number);
        if (settings != null && settings.has(key)) {
            return settings.optInt(key, 0) != 0;
        }
        for (int n : defaults) {
            if (n == number) {
                return true;
            }
        }
        return false;
    }
}
