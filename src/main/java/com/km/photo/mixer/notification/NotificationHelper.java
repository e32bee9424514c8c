/*
 * Builds the ongoing notification that a foreground service must show. It creates the channel
 * first, because on Android O and later a notification on an unknown channel is not shown.
 */
package com.km.photo.mixer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.today.tour.photo.R;

/**
 * The notification channel of the app and the notification shown while the collage service runs.
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "auto_collage";

    /**
     * Creates the channel if needed (Android O and later) and returns the ongoing notification
     * for the foreground collage service.
     */
    public static Notification buildForegroundNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists leaves it as it is, so repeated calls keep
        // one channel. Low importance shows the notification without sound.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        // The builder names the channel by id, so it must come after the channel is created.
        // Ongoing notifications cannot be swiped away.
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launch)
                .setContentTitle(context.getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }
}
