package com.pribevan.mars;

import com.pribevan.mars.core.common.cast.MarsPrefs;

import org.json.JSONObject;

/**
 * Which menu items (user center, account management) and which sign-in platforms the SDK offers.
 * The server's client settings (stored as "Mars_Menu" / "Mars_Management" / "Mars_Platform", keyed
 * by the number as a string, value 0 or 1) decide; numbers they do not name fall back to the
 * defaults below.
 */
public class MarsDefines {
    /** User-center items shown unless the settings switch them off: the entries MenuItemClickListener runs. */
    private static final int[] DEFAULT_MENU = { 0, 1, 2, 3, 4, 5, 6, 7, 12 };

    /** Account-management items shown unless the settings switch them off: those AccountMenuClickListener runs. */
    private static final int[] DEFAULT_MANAGEMENT = { 8, 9, 10, 11, 12, 13 };

    /** Platforms offered for login and binding unless the settings say otherwise: Facebook, Google, Twitter, Apple (those AccountBindingFrame binds). */
    private static final int[] DEFAULT_PLATFORMS = { 1, 3, 6, 23 };

    /**
     * True when account-management item menuItem is shown.
     */
    public static boolean isManagementItemShown(int menuItem) {
        return isEnabled(MarsPrefs.Instance() == null ? null : MarsPrefs.Instance().getManagement(), menuItem, DEFAULT_MANAGEMENT);
    }

    /**
     * True when user-center menu item menuItem is shown.
     */
    public static boolean isMenuItemShown(int menuItem) {
        return isEnabled(MarsPrefs.Instance() == null ? null : MarsPrefs.Instance().getMenu(), menuItem, DEFAULT_MENU);
    }

    public static boolean isPlatformSupported(int type) {
        return isEnabled(MarsPrefs.Instance() == null ? null : MarsPrefs.Instance().getPlatform(), type, DEFAULT_PLATFORMS);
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
