package com.pribevan.mars.core.common.utils;

import android.util.Base64;

/**
 * Base64 forms used by the SDK.
 */
public final class Base64Kit {
    private Base64Kit() {}

    /** Standard alphabet with padding, on one line. */
    public static String Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Standard alphabet without line breaks or padding; Trimmed_Decode reads it back. */
    public static String Trimmed_Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** Throws IllegalArgumentException on text that is not Base64. */
    public static byte[] Trimmed_Decode(String text) {
        return Base64.decode(text.trim(), Base64.NO_WRAP);
    }

    /** URL-safe alphabet ('-' and '_'), no padding, one line: the form of signed web API payloads. */
    public static String Urlsafe_Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
