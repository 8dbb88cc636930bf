/*
 * Schedules, reschedules and cancels one-shot RTC_WAKEUP alarms that broadcast to AlarmReceiver
 * with a "postId" extra. setAlarm picks a random request code and returns it. The caller must
 * store that code, because updateAlarm and cancelAlarm find the same PendingIntent only through
 * it.
 */
package com.vs2.schedulepostfb.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vs2.schedulepostfb.utility.Logcat;

import java.util.Random;

public class AlarmManger {

    private static final String tag = AlarmManger.class.getSimpleName();

    /**
     * Setting up alarm
     * @param context
     * @param milliseconds
     * @param postId
     */
    public static int setAlarm(Context context, long milliseconds, int postId) {
        int requestCode = getRequestCode();
        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("postId", postId);
        pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP takes a wall-clock time in milliseconds and wakes the device when the alarm
        // fires.
        am.set(AlarmManager.RTC_WAKEUP, milliseconds,
                pendingIntent);
        Logcat.e(tag, "setAlaram done for postId : " + postId);
        return requestCode;
    }

    private static int getRequestCode(){
        // Gives a code from 100 to 900099; for example, nextInt returning 0 yields 100.
        return new Random().nextInt(900000) + 100;
    }

    public static void updateAlarm(Context context, int requestCode, long milliseconds, int postId) {
        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("postId", postId);
        // With the same request code and target, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent with the new extras, so set replaces that alarm instead of adding a second
        // one.
        pendingIntent = PendingIntent.getBroadcast(context, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, milliseconds,
                pendingIntent);
        Logcat.e(tag, "updateAlaram done");
    }

    /**
     * Cancel Alarm
     * @param context
     */
    public static void cancelAlarm(Context context, int requestCode) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        // No extra is added because PendingIntent matching ignores extras; the component and the
        // request code are enough to find the alarm to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am;
        am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        Logcat.e(tag, "cancelAlarm done");
    }
}
