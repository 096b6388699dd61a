package com.pribevan.mars.core.common.data;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The terms and privacy URLs kept by the SDK's settings store (SettingsPrefs).
 */
public final class PolicyUrls {
    private PolicyUrls() {}

    public static SettingsPrefs Instance() {
        return SettingsPrefs.getInstance();
    }
}
