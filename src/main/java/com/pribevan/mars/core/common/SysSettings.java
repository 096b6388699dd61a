package com.pribevan.mars.core.common;

/**
 * String view of the device-wide store (SystemDataStore). A missing value, and the "null" and
 * "-1" that the store gives for unreadable data, all read as "".
 */
public class SysSettings {
    private static SysSettings instance = null;

    public static synchronized SysSettings Instance() {
        if (instance == null) {
            instance = new SysSettings();
        }
        return instance;
    }

    public String getString(String key) {
        Object value = SystemDataStore.getInstance().read(key);
        if (value == null) {
            return "";
        }
        String text = String.valueOf(value);
        if (text.equals("null") || text.equals("-1")) {
            return "";
        }
        return text;
    }

    public void setString(String key, String value) {
        SystemDataStore.getInstance().write(key, value);
    }
}
