package com.pribevan.mars.core;

import android.util.Log;

/**
 * Debug switches of the SDK.
 */
public class DebugConfig {
    /**
     * Lowest android.util.Log level that is written; BaseLogger drops anything below it.
     */
    public static int Debug_Threadhold = Log.DEBUG;

    /**
     * Default of the persisted switch flags (LoginMgr.GetSwitchFlags) when none are stored. No
     * bit set means, for example, that the nickname still has to be sent.
     */
    public static int SwitchController = 0;
}
