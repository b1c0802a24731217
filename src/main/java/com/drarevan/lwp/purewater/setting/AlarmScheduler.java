package com.drarevan.lwp.purewater.setting;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarevan.purewater.full.R;

/**
 * Sets and cancels the alarm that sends the time-up broadcast to IntentReceiver. The time of the
 * pending alarm is kept in water_pool_prefs under set_alarm_time_key.
 */
public class AlarmScheduler {
    private static final String TIMEUP_ACTION = "com.drarevan.lwp.purewater.action.TIMEUP";
    private static final long ALARM_DELAY_MS = AlarmManager.INTERVAL_DAY;
    private static AlarmScheduler instance = null;

    public static synchronized AlarmScheduler getInstance() {
        if (instance == null) {
            instance = new AlarmScheduler();
        }
        return instance;
    }

    private PendingIntent timeUpIntent(Context context) {
        Intent intent = new Intent(TIMEUP_ACTION);
        intent.setClass(context, IntentReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // A stored time still ahead is kept unless reset is asked for; otherwise the alarm is set one
    // delay from now and that time is stored.
    public void scheduleAlarm(Context context, boolean reset) {
        SharedPreferences pref = context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        String key = context.getString(R.string.set_alarm_time_key);
        long now = System.currentTimeMillis();
        long time = Long.parseLong(pref.getString(key, "0"));
        if (reset || time <= now) {
            time = now + ALARM_DELAY_MS;
            pref.edit().putString(key, Long.toString(time)).commit();
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, timeUpIntent(context));
    }

    public void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(timeUpIntent(context));
    }
}
