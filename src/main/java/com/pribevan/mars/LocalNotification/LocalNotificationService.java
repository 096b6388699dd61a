/*
 * Contract between the game and the local notification code: permission state and request,
 * creating and deleting channels and channel groups, scheduling a notification for a given time
 * with an optional image or url, and cancelling pending or shown ones.
 */
package com.pribevan.mars.LocalNotification;

/**
 * What the game can do with local notifications (LocalNotificationScheduler implements it).
 * Results of the permission request reach the game on channel "17", message "1".
 */
public interface LocalNotificationService {
    boolean isNotificationEnabled();

    boolean isNotificationPaused();

    void requestPermissionOrShowRationale(boolean showSettings);

    void createChannel(String channelId, String channelName, int importance, String channelGroup);

    void deleteChannel(String channelId);

    void createChannelGroup(String groupId, String groupName, String description);

    void deleteChannelGroup(String groupId);

    void scheduleNotification(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis);

    /**
     * The image and url variants match the two optional extras AlarmReceiver renders: a big
     * picture, or a link opened on tap.
     */
    void scheduleNotificationWithImage(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis, byte[] image);

    void scheduleNotificationWithUrl(String channelId, int notifyId, String title, String msg, String icon, long triggerAtMillis, String url);

    void cancelNotification(int notifyId);

    void cancelHistoryNotifications();

    boolean isTargetSdkAtLeast33();
}
