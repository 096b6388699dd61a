package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name the local notifications use.
 */
public final class KeyValueStore {
    private KeyValueStore() {}

    public static SettingsPrefs getInstance() {
        return SettingsPrefs.getInstance();
    }
}
