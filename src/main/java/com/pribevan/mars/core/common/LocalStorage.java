package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name the Twitter, billing and agreement code
 * uses.
 */
public final class LocalStorage {
    private LocalStorage() {}

    public static SettingsPrefs getInstance() {
        return SettingsPrefs.getInstance();
    }

    public static SettingsPrefs Instance() {
        return SettingsPrefs.getInstance();
    }
}
