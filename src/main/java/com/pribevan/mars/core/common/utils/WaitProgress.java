package com.pribevan.mars.core.common.utils;

/**
 * The name under which the Google sign-in proxy reaches the SDK's wait box (WaitProgressManager).
 */
public final class WaitProgress {
    private WaitProgress() {}

    public static WaitProgressManager Instance() {
        return WaitProgressManager.Instance();
    }
}
