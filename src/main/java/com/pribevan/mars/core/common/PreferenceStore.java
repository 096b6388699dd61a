package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name the mail verification uses.
 */
public final class PreferenceStore {
    private PreferenceStore() {}

    public static SettingsPrefs Instance() {
        return SettingsPrefs.getInstance();
    }
}
