package com.lanterex.pdframework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service now and again every few seconds through the AlarmManager, and stops that.
 * A start and its stop must name the same service class and action, or the stop cancels nothing.
 */
public class PollingUtils {

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        // The first alarm is due at once, so the service starts now.
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The long multiply avoids int overflow: 30 seconds gives 30000 ms. ELAPSED_REALTIME does
        // not wake the device; an alarm missed while asleep fires on waking.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L,
                pendingIntent);
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        manager.cancel(pendingIntent);
        // Cancelling the alarm does not end a service already running, so it is stopped here too.
        context.stopService(new Intent(context, cls));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Request code 0 with an intent of the same class and action yields the same PendingIntent
        // each time; that match is what lets stop cancel what start set up.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
