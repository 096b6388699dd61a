/*
 * Drives the local-notification scheduler the way the game does, then checks what the game and the
 * system services end up with. Permission requests are answered by handing a result back to the
 * activity. Channels and alarms are read back from the shadowed NotificationManager and
 * AlarmManager, and alarms are fired by sending their PendingIntents. The ids of scheduled
 * notifications are kept as a history in MarsPrefs.
 */
package com.pribevan.mars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.pribevan.mars.LocalNotification.LocalNotificationScheduler;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Local notifications as the game uses them: permission, channels, schedule, the alarm posting it, cancel. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private MarsTestGame game;
    private Activity activity;
    private LocalNotificationScheduler scheduler;

    @Before
    public void start() {
        game = new MarsTestGame();
        activity = game.activity;
        // Fetched only after the game is built, since MarsTestGame's constructor nulls the SDK's
        // static singletons and an earlier fetch would hold an old instance.
        scheduler = LocalNotificationScheduler.getInstance();
    }

    private void idle() {
        game.idle();
    }

    private void answerPermission(int result) {
        // Takes the most recent permission request; its first name must be POST_NOTIFICATIONS.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Android hands the answer to the game's activity, which forwards it to MarsMain.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Runs what the forwarded result posted, so the game's message is recorded before the next
        // step.
        idle();
    }

    @Test
    public void permissionResultsReachTheGameOnChannel17() {
        // Without a rationale the permission is asked for at once, and the grant sends result [1]
        // to the game.
        scheduler.requestPermissionOrShowRationale(false);
        answerPermission(PackageManager.PERMISSION_GRANTED);

        // With a rationale a dialog shows first, and its negative button ends the flow with result
        // [4].
        scheduler.requestPermissionOrShowRationale(true);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        scheduler.requestPermissionOrShowRationale(true);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        answerPermission(PackageManager.PERMISSION_DENIED);
        String result = "LocalNotificationPlatform.doEventNotificationPermissionResult(";
        // The three results arrive in call order, and the game received nothing else.
        assertEquals(Arrays.asList(result + "[1])", result + "[4])", result + "[3])"), game.received);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the settings offer after the denial
    }

    @Test
    public void scheduledNotificationIsPostedByTheAlarm() throws Exception {
        // The group is created before the channel that names it, and the channel is then read back
        // as a member of that group.
        scheduler.createChannelGroup("events", "Events", "In-game events");
        scheduler.createChannel("news", "News", NotificationManager.IMPORTANCE_HIGH, "events");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("events", manager.getNotificationChannel("news").getGroup());

        long at = System.currentTimeMillis() + 60000;
        scheduler.scheduleNotificationWithUrl("news", 5, "Raid", "Starts soon", "", at, "https://example.com/raid");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        scheduler.scheduleNotificationWithImage("", 6, "Gift", "Open it", "push_notification", at, png.toByteArray());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Each notification gets its own alarm at the given time, and each is fired here by
        // sending its PendingIntent.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(at, alarm.getTriggerAtMs());
            alarm.operation.send();
        }
        idle();

        Notification raid = shadowOf(manager).getNotification(5);
        assertEquals("Raid", shadowOf(raid).getContentTitle());
        assertEquals("news", raid.getChannelId());
        // An empty icon name falls back to the ic_msdk_notification drawable, while the gift's
        // named drawable is used as given.
        assertEquals(activity.getResources().getIdentifier("ic_msdk_notification", "drawable", activity.getPackageName()),
                raid.getSmallIcon().getResId());
        Intent open = shadowOf(raid.contentIntent).getSavedIntent();
        // The notification's tap intent carries the URL it was scheduled with.
        assertEquals("https://example.com/raid", open.getDataString());
        Notification gift = shadowOf(manager).getNotification(6);
        assertEquals(activity.getResources().getIdentifier("push_notification", "drawable", activity.getPackageName()),
                gift.getSmallIcon().getResId());
        // The image bytes are shown as the gift notification's big picture.
        assertNotNull(gift.extras.get(Notification.EXTRA_PICTURE));

        scheduler.deleteChannel("news");
        scheduler.deleteChannelGroup("events");
        // Deleting the channel removes it from NotificationManager.
        assertNull(manager.getNotificationChannel("news"));
    }

    @Test
    public void rescheduledNotificationShowsItsNewText() throws Exception {
        long at = System.currentTimeMillis() + 60000;
        scheduler.scheduleNotification("", 4, "Raid", "Starts at noon", "", at);
        // Scheduling the same id again replaces the earlier text, so the alarm sent next posts the
        // newer text.
        scheduler.scheduleNotification("", 4, "Raid", "Moved to one", "", at);
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Moved to one", shadowOf(shadowOf(manager).getNotification(4)).getContentText());
    }

    @Test
    public void cancelRemovesAlarmsAndHistoryKeepsEveryId() {
        long at = System.currentTimeMillis() + 60000;
        scheduler.scheduleNotification("", 3, "A", "a", "", at);
        scheduler.scheduleNotification("", 7, "B", "b", "", at);
        scheduler.scheduleNotification("", 3, "A", "again", "", at);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The history lists each id once, in order of first scheduling, so scheduling 3 again
        // still leaves [3,7].
        assertEquals("[3,7]", MarsPrefs.Instance().getString("LocalNotificationHistory", ""));

        scheduler.cancelNotification(7);
        // The three calls left one alarm per id, two in all, so cancelling 7 leaves only the alarm
        // for 3.
        assertEquals(1, alarms.getScheduledAlarms().size());
        scheduler.cancelHistoryNotifications();
        // cancelHistoryNotifications removes the alarms of the ids in the history, yet the stored
        // history itself stays.
        assertNull(alarms.peekNextScheduledAlarm());
        assertNotNull(MarsPrefs.Instance().getString("LocalNotificationHistory", null));
    }
}
