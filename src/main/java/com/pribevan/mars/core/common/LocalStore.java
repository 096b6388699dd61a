package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name GooglePlatform uses.
 */
public final class LocalStore {
    private LocalStore() {}

    public static SettingsPrefs store() {
        return SettingsPrefs.getInstance();
    }
}
