package com.pribevan.mars.core.common;

import com.pribevan.mars.core.common.cast.SettingsPrefs;

/**
 * The SDK's settings store (SettingsPrefs) under the name LoginMgr uses.
 */
public final class MarsPrefs {
    private MarsPrefs() {}

    public static SettingsPrefs Instance() {
        return SettingsPrefs.getInstance();
    }
}
