package vn.pelsabex.sdk.util;

import android.util.Log;

import vn.pelsabex.sdk.BuildConfig;

/**
 * The SDK's log under one tag; debug and info lines only in debug builds.
 */
public class DebugLog {
    private static final String TAG = "PelsaBexSDK";

    public static void d(String message) {
        if (BuildConfig.DEBUG) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (BuildConfig.DEBUG) Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void wtf(String message) {
        Log.wtf(TAG, message);
    }
}
