/*
 * Turns the alarm broadcast into a service start. The intent carries no extras, only the service
 * class.
 */
package com.km.photo.mixer.autocollageservice.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.km.photo.mixer.autocollageservice.AutoCollageGeneratorService;

/**
 * Receives the daily alarm set by {@link AlarmScheduler} and starts the collage service.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A foreground start on Android O and later; the service calls startForeground.
        ContextCompat.startForegroundService(context, new Intent(context, AutoCollageGeneratorService.class));
    }
}
