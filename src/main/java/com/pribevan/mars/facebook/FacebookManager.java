/*
 * Wraps the Facebook SDK in a singleton that handles app-event logging, login-state refresh,
 * permission checks, logout and photo sharing. Background work runs through FacebookAsyncTask,
 * which calls a FacebookTaskCallback's onStarted, runInBackground and onFinished hooks in that
 * order, and resets FacebookState.permissionState to 0 around them. Work that must reach the UI is
 * posted to the current activity as runnables built with this manager. handlePermissionResult
 * checks the current access token. If every requested permission is granted it sets
 * permissionState to 1, otherwise it logs out and posts a retry runnable. The event methods do
 * nothing until initAppEventLogger has created the logger.
 */
package com.pribevan.mars.facebook;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.ExecutorAsyncTask;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.platform.MarsPlatform;

import java.util.Arrays;

public class FacebookManager {

    private static FacebookManager instance = null;

    private AppEventsLogger eventLogger = null;

    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Hooks driven by FacebookAsyncTask: onStarted from its pre-execute step, runInBackground from
     * doInBackground, onFinished from its post-execute step.
     */
    interface FacebookTaskCallback {
        void runInBackground();
        void onStarted();
        void onFinished();
    }

    private static class FacebookAsyncTask extends ExecutorAsyncTask<Void, Void, Integer> {
        FacebookTaskCallback callback;

        FacebookAsyncTask(FacebookTaskCallback _callback) {
            callback = _callback;
        }

        @Override
        protected void onPreExecute() {
            // The state is reset before the callback starts and again after onFinished, so no
            // value set before that point outlives the task.
            FacebookState.permissionState = 0;
            callback.onStarted();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            callback.runInBackground();
            // The returned 1 is ignored by onPostExecute.
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            callback.onFinished();
            FacebookState.permissionState = 0;
        }
    }

    public void checkPermissionsAsync(final String[] permissions, final int state) {
        FacebookTaskCallback request_extend_permission = new PermissionRequestTask(this, state, permissions);
        new FacebookAsyncTask(request_extend_permission).execute(new Void[0]);
    }

    public void initAppEventLogger() {
        // Falls back to the deprecated initializer only when the SDK was not already initialized.
        if (!FacebookSdk.isInitialized()) {
            UjLog.LogWarn("Facebook SDK not auto initialized before calling InitAppEventLogger, use deprecated initialize api");
            FacebookSdk.sdkInitialize(MarsMain.Instance().GetActivity());
        }
        AppEventsLogger.activateApp(MarsMain.Instance().GetActivity().getApplication());
        // activateApp runs on every call, but the logger is created only once, so repeat calls
        // keep the same logger.
        if (eventLogger == null) {
            eventLogger = AppEventsLogger.newLogger(MarsMain.Instance().GetContext());
        }
    }

    public void refreshLoginState() {
        // When offline, no token check task is started at all.
        if (!NetAgent.Instance().isConnected()) {
            return;
        }

        FacebookTaskCallback token_check = new TokenCheckTask(this);
        new FacebookAsyncTask(token_check).execute(new Void[0]);
    }

    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    public void requestPermissionsOnUi(final String[] permissions, final int state) {
        try {
            MarsMain.Instance().GetActivity().runOnUiThread(new PermissionUiRunnable(this, permissions, state));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlePermissionResult(int _state, String[] permissions) {
        // Every permission must be granted, and the loop stops at the first missing one; an empty
        // array leaves the check true and counts as success.
        boolean permissionCheck = true;
        for (String p : permissions) {
            if (!hasPermission(p)) {
                permissionCheck = false;
                break;
            }
        }
        if (permissionCheck) {
            FacebookState.permissionState = 1;
            // A bind mode other than -1 means a bind is pending. The success message is sent with
            // the player ID, and bind mode is set back to -1 so it is reported only once.
            if (LoginMgr.Instance().GetBindMode() != -1) {
                String[] auth_data = new String[2];
                auth_data[0] = LoginMgr.Instance().GetPlayerID();
                auth_data[1] = Integer.toString(16);
                MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, auth_data);
                LoginMgr.Instance().SetBindMode(-1);
            }
        } else {
            FacebookState.permissionState = 0;
            UjLog.LogInfo("[RequestExtendedPermission permissionCheck = false " + ", ForceLogOut" + "]");
            // Logout comes before the retry runnable is posted, so the retry starts with no
            // current token.
            logOut();
            try {
                MarsMain.Instance().GetActivity().runOnUiThread(new PermissionRetryRunnable(this, _state, permissions));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean hasPermission(String permission) {
        boolean listed;
        boolean granted;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            // This only logs the mismatch; the actual result is computed below.
            if (!accessToken.getPermissions().contains(permission)) {
                UjLog.LogErr("[HasContainPermission Error] " + "Permission:[" + permission + "] not found in :" + Arrays.toString(accessToken.getPermissions().toArray()));
            }
        }
        listed = false;
        if (accessToken != null) {
            listed = accessToken.getPermissions().contains(permission);
        }
        // When the token is null, listed stays false and the && stops before isExpired, so a null
        // token simply returns false.
        granted = (listed && !accessToken.isExpired());
        return granted;
    }

    /**
     * 事件訊息回報
     * @param eventName
     */
    public void logEvent(String eventName) {
        if (eventLogger != null) {
            eventLogger.logEvent(eventName);
        }
    }

    public void dispatchToUi(final String _eventName) {
        MarsMain.Instance().GetActivity().runOnUiThread(new UiEventRunnable(this, _eventName));
    }

    /**
     * Static and overwritten by each sharePhoto call; SharePhotoRunnable is given only the
     * manager, not the bytes.
     */
    public static byte[] pendingPhotoBytes = null;
    public void sharePhoto( byte[] img_byte ){
        if( null == img_byte ){
            UjLog.LogErr("DoSharePhotoWithAPI Image byte is null");
            return;
        }
        pendingPhotoBytes = img_byte;
        MarsMain.Instance().GetActivity().runOnUiThread(new SharePhotoRunnable(this));
    }

    /**
     * 檢查登入
     * @return Login?
     */
    boolean isLoggedIn() {
        // True only when a current token exists and has not expired.
        return (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired());
    }

    public void logEvent(String eventName, Bundle param) {
        logEventWithBundle(eventName, param);
    }

    public void logEventWithBundle(String eventName, Bundle param) {
        if (eventLogger != null) {
            eventLogger.logEvent(eventName, param);
        }
    }

    public void logEventWithValue(String eventName, double value, Bundle param) {
        if (eventLogger != null) {
            eventLogger.logEvent(eventName, value, param);
        }
    }
}
