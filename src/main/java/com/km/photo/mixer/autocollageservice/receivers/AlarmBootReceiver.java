package com.km.photo.mixer.autocollageservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Schedules the daily alarm which will later start a
 * {@link com.km.photo.mixer.autocollageservice.receivers.AlarmReceiver}.
 */

public class AlarmBootReceiver extends BroadcastReceiver {

    /**
     * AlarmManager alarms are cleared on reboot, so every broadcast received here re-creates the
     * daily schedule.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Schedule the daily alarm for AlarmReceiver
        AlarmScheduler.scheduleDailyAlarm(context);
    }
}
