package com.pribevan.mars.util;

import java.util.Locale;

/**
 * Country codes as the Mars server takes them: the region part of a code such as "zh_TW" or
 * "zh-TW", trimmed and in upper case. Null reads as "".
 */
public class Normalizer {

    public static String normalize(String countryCode) {
        if (countryCode == null) {
            return "";
        }
        String code = countryCode.trim();
        int separator = Math.max(code.lastIndexOf('_'), code.lastIndexOf('-'));
        if (separator >= 0) {
            code = code.substring(separator + 1);
        }
        return code.toUpperCase(Locale.ROOT);
    }
}
