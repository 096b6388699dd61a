package com.pribevan.mars.core.common;

/**
 * The device-wide store's string view (SysSettings) under the name the Twitter code uses.
 */
public final class SystemStorage {
    private SystemStorage() {}

    public static SysSettings getInstance() {
        return SysSettings.Instance();
    }
}
