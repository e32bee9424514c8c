package com.km.photo.mixer.autocollageservice.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.km.photo.mixer.autocollageservice.CollagePrefs;

import java.util.Calendar;

/**
 * * This class is used to start a repeating alarm.
 * * This alarm is set by default to be triggered every 24 hours.
 */
public class AlarmScheduler {

    /**
     * Starts an alarm that fires once per day.
     *
     * @param context context used to schedule the alarm
     */

    public static void scheduleDailyAlarm(Context context) {
        // Targets 18:00 today. At 20:30 with an unexpired last notification, the first trigger
        // moves to 18:00 tomorrow. Otherwise a past 18:00 is kept and the alarm fires at once.
        Calendar triggerTime = Calendar.getInstance();
        if (triggerTime.get(Calendar.HOUR_OF_DAY) >= 18) {
            if (!CollagePrefs.isExpired(CollagePrefs.getLastNotificationTime(context))) {
                // The lenient Calendar rolls past the last day of the year into the next year.
                triggerTime.set(Calendar.DAY_OF_YEAR, triggerTime.get(Calendar.DAY_OF_YEAR) + 1);
            }
        }
        // Seconds and milliseconds keep their current values, so the trigger lands up to a minute
        // after 18:00.
        triggerTime.set(Calendar.HOUR_OF_DAY, 18);
        triggerTime.set(Calendar.MINUTE, 0);

        /**
         * This intent leads to a BroadcastReceiver ({@link com.km.photo.mixer.autocollageservice.receivers.AlarmReceiver}).
         * It will be called once the alarm goes off.
         */
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0,
                new Intent(
                        context, AlarmReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first, with FLAG_CANCEL_CURRENT, leaves a single repeating alarm for
        // AlarmReceiver.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY,
                pendingIntent);
    }
}
