package com.pribevan.mars.core.common;

/**
 * The device-wide store's string view (SysSettings) under the name GooglePlatform uses.
 */
public final class SystemStore {
    private SystemStore() {}

    public static SysSettings store() {
        return SysSettings.Instance();
    }
}
