package com.pribevan.mars.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions of the SDK. A request is asked on the game's activity, whose
 * onRequestPermissionsResult the game forwards through MarsMain; the answer reaches the request's
 * callbacks: OnConfirm when all were granted, OnCancel when some were refused but may be asked
 * again (or the request was interrupted), OnDenied when some were refused for good.
 */
public class PermissionManager {
    public interface PermissionRequestCallbacks {
        void OnConfirm(String[] permissions);
        void OnCancel(String[] permissions);
        void OnDenied(String[] permissions);
    }

    public static final int REQUEST_STATUS_NONE = 0;
    public static final int REQUEST_STATUS_ANSWERED = 1;
    public static final int REQUEST_STATUS_WAITING = 2;

    /** REQUEST_STATUS_WAITING while a request waits for the user's answer. */
    public static int PERMISSION_REQUEST_STATUS = REQUEST_STATUS_NONE;

    /** Request codes of the SDK start here, away from the game's own. */
    private static final int REQUEST_CODE_BASE = 0x4D00;

    private static PermissionManager instance = null;

    private int nextRequestCode = REQUEST_CODE_BASE;
    private final Map<Integer, PermissionRequestCallbacks> pendingRequests = new HashMap<Integer, PermissionRequestCallbacks>();

    public static synchronized PermissionManager Instance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public boolean CheckPermission(String permission) {
        Context context = MarsMain.Instance().GetContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every one is granted, so also for an empty array. */
    public boolean CheckPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!CheckPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public void RequestPermission(String permission, PermissionRequestCallbacks callbacks) {
        RequestPermissions(new String[] { permission }, callbacks);
    }

    /**
     * Permissions already granted answer at once with OnConfirm.
     */
    public void RequestPermissions(String[] permissions, PermissionRequestCallbacks callbacks) {
        if (CheckPermissions(permissions)) {
            callbacks.OnConfirm(permissions);
            return;
        }
        Activity activity = MarsMain.Instance().GetActivity();
        if (activity == null) {
            UjLog.LogErr("RequestPermissions before MarsMain.Init");
            callbacks.OnCancel(permissions);
            return;
        }
        int requestCode;
        synchronized (this) {
            requestCode = nextRequestCode++;
            pendingRequests.put(requestCode, callbacks);
            PERMISSION_REQUEST_STATUS = REQUEST_STATUS_WAITING;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Answer of a request; false when the request code is not one of the SDK's.
     */
    public boolean OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequestCallbacks callbacks;
        synchronized (this) {
            callbacks = pendingRequests.remove(requestCode);
            if (callbacks == null) {
                return false;
            }
            if (pendingRequests.isEmpty()) {
                PERMISSION_REQUEST_STATUS = REQUEST_STATUS_ANSWERED;
            }
        }

        if (grantResults == null || grantResults.length == 0) {
            callbacks.OnCancel(permissions);
            return true;
        }

        Activity activity = MarsMain.Instance().GetActivity();
        List<String> refused = new ArrayList<String>();
        boolean refusedForGood = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissions[i]);
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    refusedForGood = true;
                }
            }
        }

        if (refused.isEmpty()) {
            callbacks.OnConfirm(permissions);
        } else if (refusedForGood) {
            callbacks.OnDenied(refused.toArray(new String[0]));
        } else {
            callbacks.OnCancel(refused.toArray(new String[0]));
        }
        return true;
    }

    /** Opens the system settings page of this app, where the user can grant what was refused. */
    public void OpenPermissionSetting() {
        Context context = MarsMain.Instance().GetContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
