package com.pribevan.mars.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.platform.PlatformMgr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the mars SDK. The game calls Init with its activity before any other SDK call;
 * every part of the SDK reaches the activity, its context and its inflater through this object,
 * and sends its results to the game through SendMessage.
 */
public class MarsMain {

    /**
     * Receives the activity results the game forwards (for example a sign-in SDK's callback
     * manager). Returns true when it handled the result.
     */
    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static MarsMain instance = null;

    private Activity activity = null;
    private Handler mainHandler = null;
    private final List<ActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<ActivityResultListener>();

    public static synchronized MarsMain Instance() {
        if (instance == null) {
            instance = new MarsMain();
        }
        return instance;
    }

    /**
     * Called by the game first, with its own activity. A later call replaces the activity, for
     * example after the game's activity was recreated.
     */
    public void Init(Activity activity) {
        this.activity = activity;
        UjLog.LogInfo("MarsMain Init with " + (activity == null ? "null" : activity.getClass().getName()));
    }

    /**
     * The game's activity, so dialogs can be built on it. Null before Init.
     */
    public Context GetContext() {
        return activity;
    }

    public Activity GetActivity() {
        return activity;
    }

    /**
     * Null before Init; FrameBase checks for that.
     */
    public LayoutInflater LayoutInflater() {
        if (activity == null) {
            return null;
        }
        return activity.getLayoutInflater();
    }

    /**
     * Sends a message to the game through the receiving channel ("1" Mars, "2" Google, "3"
     * Pribevan, "6" Twitter, "11" telephone login, "14" mail verify, "17" local notification).
     */
    public void SendMessage(String receiverId, String msgId, String[] params) {
        int receiver;
        try {
            receiver = Integer.parseInt(receiverId);
        } catch (NumberFormatException e) {
            UjLog.LogErr("SendMessage, bad receiver id: " + receiverId);
            return;
        }
        SendMessageWithPlatformId(receiver, msgId, params);
    }

    /**
     * Callable from any thread. The message is handed to PlatformMgr on the main thread, in the
     * order of the calls; null params arrive as an empty array.
     */
    public void SendMessageWithPlatformId(int id, String msgId, String[] params) {
        String[] data = (params == null) ? new String[0] : params;
        UjLog.LogDebug("SendMessage, receiver = " + id + ", msg = " + msgId);
        getMainHandler().post(new DispatchTask(id, msgId, data));
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * The game's activity forwards its onActivityResult here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
            try {
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            } catch (Exception e) {
                UjLog.LogErr(MarsMain.class.getSimpleName(), e);
            }
        }
    }

    /**
     * The game's activity forwards its onRequestPermissionsResult here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.Instance().OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void AddActivityResultListener(ActivityResultListener listener) {
        if (listener != null && !activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
        }
    }

    /**
     * Runs on the main thread while holding the plugin lock, so a message never interleaves with a
     * frame being shown.
     */
    private static class DispatchTask implements Runnable {
        final int receiverId;
        final String msgId;
        final String[] params;

        DispatchTask(int receiverId, String msgId, String[] params) {
            this.receiverId = receiverId;
            this.msgId = msgId;
            this.params = params;
        }

        @Override
        public void run() {
            synchronized (PluginBase.Instance().GetSyncLock()) {
                try {
                    PlatformMgr.Instance().DispatchMessage(receiverId, msgId, params);
                } catch (Exception e) {
                    UjLog.LogErr(MarsMain.class.getSimpleName(), e);
                }
            }
        }
    }
}
