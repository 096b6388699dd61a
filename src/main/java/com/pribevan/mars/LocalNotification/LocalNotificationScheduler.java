/*
 * Singleton that schedules and cancels local notifications as wall-clock alarms that deliver
 * broadcasts to AlarmReceiver, manages notification channels and groups from API 26, and drives
 * the notification-permission request. Scheduling builds an intent whose extras carry channel, id,
 * title, message, icon resource and an optional image or url. It records the id in a JSON array
 * under "LocalNotificationHistory" in MarsPrefs and sets an RTC_WAKEUP alarm keyed by that id;
 * cancelHistoryNotifications replays the list through cancelNotification. Permission outcomes and
 * dialog choices reach MarsMain through sendResultMessage as codes "1" to "4", via
 * PermissionResultCallback and the rationale and settings dialog classes that call this instance's
 * package-private methods.
 */
package com.pribevan.mars.LocalNotification;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalNotificationScheduler implements LocalNotificationService {
    /**
     * Resolved once, when the singleton is constructed, so MarsMain must already hold a context
     * when getInstance is first called.
     */
    private final NotificationManager notificationManager = (NotificationManager)MarsMain.Instance().GetContext().getSystemService(Context.NOTIFICATION_SERVICE);
    private static LocalNotificationScheduler instance = null;

    /**
     * Creates the instance on the first call and returns the same one thereafter.
     */
    public static LocalNotificationScheduler getInstance() {
        if(instance == null) {
            instance = new LocalNotificationScheduler();
        }

        return instance;

    }

    /**
     * Before API 24 there is no query, so notifications are reported as enabled.
     */
    public boolean isNotificationEnabled() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return this.notificationManager.areNotificationsEnabled();
        }

        return true;
    }

    /**
     * Before API 29 there is no query, so notifications are reported as not paused.
     */
    public boolean isNotificationPaused() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return this.notificationManager.areNotificationsPaused();
        }

        return false;
    }

    /**
     * On API 31 and above with showSettings, a rationale dialog runs on the UI thread first and
     * requests the permission, with settings fallback on, only if it is accepted. Without
     * showSettings the request goes out with false, so a denial never opens settings. Below API 31
     * the flag passes through unchanged.
     */
    public void requestPermissionOrShowRationale(boolean showSettings) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(showSettings) {
                MarsMain.Instance().GetActivity().runOnUiThread(new RationaleDialogRunnable(this));
            } else {
                this.requestNotificationPermission(false);
            }
        } else {
            this.requestNotificationPermission(showSettings);
        }

    }

    /**
     * Does nothing below API 26. An empty channelGroup leaves the channel ungrouped, and
     * channelGroup must be non-null because equals is called on it.
     */
    public void createChannel(String channelId, String channelName, int importance, String channelGroup) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            if(!channelGroup.equals("")) {
                channel.setGroup(channelGroup);
            }

            this.notificationManager.createNotificationChannel(channel);
        }

    }

    public void deleteChannel(String channelId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationManager.deleteNotificationChannel(channelId);
        }

    }

    public void createChannelGroup(String groupId, String groupName, String description) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
            // Group descriptions exist only from API 28, so older devices get a group with just an
            // id and name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                group.setDescription(description);
            }

            this.notificationManager.createNotificationChannelGroup(group);
        }

    }

    public void deleteChannelGroup(String groupId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.notificationManager.deleteNotificationChannelGroup(groupId);
        }

    }

    // Remembers scheduled notification ids so they can be cancelled later
    private void saveToHistory(int notifyId) {
        // The list keeps insertion order and holds no duplicates. For example, stored "[3,5]" with
        // notifyId 5 stays "[3,5]", and with 7 becomes "[3,5,7]". On a parse error the ids read
        // before it are kept and the stored value is rewritten from them.
        String key = "LocalNotificationHistory";
        String history = MarsPrefs.Instance().getString(key, "");
        ArrayList list = new ArrayList();
        if(!history.equals("")) {
            try {
                JSONArray array = new JSONArray(history);

                for(int i = 0; i < array.length(); ++i) {
                    list.add(array.getInt(i));
                }
            } catch (JSONException e) {
                UjLog.LogWarn(e.getMessage());
            }
        }

        // notifyId is autoboxed to Integer, so it matches the Integers added from array.getInt.
        if(!list.contains(notifyId)) {
            list.add(notifyId);
        }

        JSONArray jsonArray = new JSONArray(list);
        MarsPrefs.Instance().setString(key, jsonArray.toString());
    }

    /**
     * The id is recorded in history first, before the alarm is set.
     */
    private Intent buildNotificationIntent(String channelId, int notifyId, String title, String msg, String icon) {
        this.saveToHistory(notifyId);
        Intent intent = new Intent();
        intent.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);
        // An empty channelId leaves the channelID extra out.
        if(!channelId.equals("")) {
            intent.putExtra("channelID", channelId);
        }

        intent.putExtra("notifyID", notifyId);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        // Starts from the ic_msdk_notification drawable; a custom icon name replaces it only when
        // it resolves to a positive resource id.
        int iconResId = UjTools.GetResourceId("drawable", "ic_msdk_notification");
        if(!icon.isEmpty()) {
            int customIcon = UjTools.GetResourceId("drawable", icon);
            if(customIcon > 0) {
                iconResId = customIcon;
            }
        }

        intent.putExtra("iconID", iconResId);
        return intent;
    }

    private void scheduleAlarm(int notifyId, Intent intent, long triggerAtMillis) {
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // notifyId is the request code, so each id maps to one broadcast PendingIntent that
            // cancelNotification can rebuild; rescheduling an id replaces its extras.
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager)MarsMain.Instance().GetContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads triggerAtMillis as wall-clock epoch milliseconds and wakes the device
        // when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
    }

    public void scheduleNotification(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis) {
        Intent intent = this.buildNotificationIntent(channelId, notifyId, title, msg, icon);
        this.scheduleAlarm(notifyId, intent, triggerAtMillis);
    }

    public void scheduleNotificationWithImage(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis, byte[] image) {
        Intent intent = this.buildNotificationIntent(channelId, notifyId, title, msg, icon);
        // The image bytes travel inside the broadcast intent as an extra.
        intent.putExtra("image", image);
        this.scheduleAlarm(notifyId, intent, triggerAtMillis);
    }

    public void scheduleNotificationWithUrl(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis, String url) {
        Intent intent = this.buildNotificationIntent(channelId, notifyId, title, msg, icon);
        intent.putExtra("url", url);
        this.scheduleAlarm(notifyId, intent, triggerAtMillis);
    }

    /**
     * Rebuilds an intent with the same component and request code as scheduleAlarm. Intent
     * matching ignores extras, so this yields the stored broadcast, and both the alarm and the
     * PendingIntent are cancelled. The id stays in history.
     */
    public void cancelNotification(int notifyId) {
        PendingIntent pendingIntent;
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(MarsMain.Instance().GetContext(), AlarmReceiver.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(MarsMain.Instance().GetContext(), notifyId, notificationIntent, 0);
        }

        AlarmManager alarmManager = (AlarmManager)MarsMain.Instance().GetContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Empty history returns at once; after a parse error only the ids read before it are
     * cancelled. The stored history is not cleared.
     */
    public void cancelHistoryNotifications() {
        String history = MarsPrefs.Instance().getString("LocalNotificationHistory", "");
        if(history.equals("")) {
            return;
        }

        ArrayList list = new ArrayList();

        try {
            JSONArray array = new JSONArray(history);

            for(int i = 0; i < array.length(); ++i) {
                list.add(array.getInt(i));
            }
        } catch (JSONException e) {
            UjLog.LogWarn(e.getMessage());
        }

        for(int i = 0; i < list.size(); ++i) {
            this.cancelNotification((Integer)list.get(i));
        }

    }

    /**
     * Target SDK 33 is the level at which POST_NOTIFICATIONS becomes a runtime permission.
     */
    public boolean isTargetSdkAtLeast33() {
        ApplicationInfo appInfo = MarsMain.Instance().GetContext().getApplicationInfo();
        return appInfo.targetSdkVersion >= 33;
    }

    /**
     * Package-private so that the callback and dialog classes can call it; the outcome arrives in
     * PermissionResultCallback.
     */
    final void requestNotificationPermission(boolean showSettings) {
        PermissionManager.Instance().RequestPermission("android.permission.POST_NOTIFICATIONS", new PermissionResultCallback(this, showSettings));
    }

    final void showSettingsDialog() {
        MarsMain.Instance().GetActivity().runOnUiThread(new SettingsDialogRunnable(this));
    }

    /**
     * Posts under ids "17" and "1": "1" confirmed, "2" cancelled, "3" denied, "4" a dialog
     * declined.
     */
    final void sendResultMessage(String result) {
        MarsMain.Instance().SendMessage("17", "1", new String[]{result});
    }

}
