package com.pribevan.mars.core.common.utils;

import android.content.Context;
import android.provider.Settings;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.SysSettings;

/**
 * The device's own id for MarsDefine.ENABLE_UNIQUE_DEVICEID: the device id kept in the
 * device-wide store (SYS_DID) when there is one, else Android's ANDROID_ID.
 */
public class DeviceIdProvider {
    /** ANDROID_ID that a batch of old devices share; it identifies nothing. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static DeviceIdProvider instance = null;

    private String deviceId = null;

    public static synchronized DeviceIdProvider Instance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }

    public boolean isAvailable() {
        return !getDeviceId().equals("");
    }

    /** "" when the device gives no usable id. */
    public String getDeviceId() {
        if (deviceId == null) {
            refresh();
        }
        return deviceId;
    }

    /**
     * Reads the id again; called when a device-wide account is adopted, so its device id is used.
     */
    public void refresh() {
        String sysDeviceId = SysSettings.Instance().getString("SYS_DID");
        deviceId = !sysDeviceId.equals("") ? sysDeviceId : readAndroidId();
    }

    private String readAndroidId() {
        Context context = MarsMain.Instance().GetContext();
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.equals(SHARED_ANDROID_ID)) {
            return "";
        }
        return androidId;
    }
}
