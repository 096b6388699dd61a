package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name the user-center list uses.
 */
public final class CacheProvider {
    private CacheProvider() {}

    public static SettingsPrefs getCache() {
        return SettingsPrefs.getInstance();
    }
}
