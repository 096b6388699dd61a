/*
 * Turns an alarm broadcast into a posted notification: onReceive makes sure the channel exists,
 * builds the notification from the intent extras, picks a picture or big-text style, and attaches
 * the tap action that contentIntent builds. The notify id serves both as the notification id and
 * as the pending intent's request code, so a new alarm with the same notifyID replaces the
 * notification already shown under it.
 */
package com.pribevan.mars.LocalNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Posts a notification that LocalNotificationScheduler set an alarm for. It may run with the game
 * closed, so it reads everything from the intent (channelID, notifyID, title, msg, iconID and
 * optionally image bytes or a url to open) and nothing from the SDK. Tapping the notification
 * opens the url when there is one, else the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /** Channel of notifications scheduled without one (API 26+ needs a channel). */
    static final String DEFAULT_CHANNEL_ID = "mars_local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing notifyID falls back to 0, so all such alarms share one notification slot.
        int notifyId = intent.getIntExtra("notifyID", 0);
        String channelId = intent.getStringExtra("channelID");
        if (channelId == null || channelId.equals("")) {
            channelId = DEFAULT_CHANNEL_ID;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; a missing channel is created once, named after the
        // app's label, and an existing channel keeps its own settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
        }

        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        // The small icon falls back to the app icon when iconID is absent; auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(intent.getIntExtra("iconID", context.getApplicationInfo().icon))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent(context, notifyId, intent.getStringExtra("url")));

        byte[] image = intent.getByteArrayExtra("image");
        // decodeByteArray returns null for bytes it cannot decode, so an unreadable image falls
        // back to the big-text style, just like no image.
        Bitmap picture = (image == null) ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
        if (picture != null) {
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(msg));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));
        }

        // Catching SecurityException keeps a refused post from crashing the receiver; the
        // notification is then only logged as not shown.
        try {
            manager.notify(notifyId, builder.build());
        } catch (SecurityException e) {
            Log.w("MARS", "Local notification " + notifyId + " not shown: " + e.getMessage());
        }
    }

    /**
     * Returns null when there is no url and the package has no launch intent; the notification
     * then has no tap action.
     */
    private PendingIntent contentIntent(Context context, int notifyId, String url) {
        Intent open;
        if (url != null && !url.equals("")) {
            open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (open == null) {
                return null;
            }
        }
        // NEW_TASK is needed because the activity is started from a broadcast context rather than
        // from an activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists only from API 23, and Android 12 and later require pending intents
        // to declare their mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, notifyId, open, flags);
    }
}
