/*
 * Handles three kinds of broadcasts, but only while the notification preference is on: boot, clock
 * or time-zone changes, and a custom time-up action. On boot it starts NotificationService if no
 * running copy is found and schedules an alarm through AlarmScheduler. A clock change cancels the
 * alarm and schedules it again. On time-up it checks whether this app is in front: if so it only
 * removes the stored alarm time. Otherwise it posts a notification that opens MainActivity, sets a
 * flag in preferences and schedules the next alarm.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.drarevan.lwp.purewater.MainActivity;
import com.drarevan.lwp.purewater.NotificationHelper;
import com.drarevan.purewater.full.R;

import java.util.List;

public class IntentReceiver extends BroadcastReceiver {
    /**
     * Compared with equals in onReceive, so it must match the broadcast's action string exactly.
     */
    private String timeUpAction = "com.drarevan.lwp.purewater.action.TIMEUP";

    /**
     * Scans every running service record for NotificationService by class name. A record whose pid
     * is 0 has no live process and is not counted.
     */
    private boolean isServiceRunning(Context context) {
        ActivityManager manager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotificationService.class.getName().equals(service.service.getClassName())) {
                if (service.pid != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CHECKSERVICE", "action: " + intent.getAction());
        String action = intent.getAction();
        SharedPreferences pref = context.getSharedPreferences(
            "water_pool_prefs", Context.MODE_PRIVATE);


        // When unset, this defaults to the inverse of MyTab.simpleTabs. When it is off, the method
        // returns before any action, so no service, alarm or notification is started.
        boolean showNotification =
            pref.getBoolean(context.getString(R.string.notification_key), !MyTab.simpleTabs);
        if (!showNotification)
            return;

        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            Log.d("CHECKSERVICE", "boot completed");
            if (isServiceRunning(context) == false) {
                Intent serviceIntent = new Intent(context, NotificationService.class);
                context.startService(serviceIntent);
            }
            // The alarm is scheduled on every boot, even when the service was already running.
            AlarmScheduler.getInstance().scheduleAlarm(context, false);
        } else if (action.equals("android.intent.action.TIME_SET") ||
            action.equals("android.intent.action.TIMEZONE_CHANGED")) {
            // The pending alarm is cancelled first, and a new one is scheduled with true for the
            // changed clock.
            AlarmScheduler.getInstance().cancelAlarm(context);
            AlarmScheduler.getInstance().scheduleAlarm(context, true);
        } else if (action.equals(timeUpAction)) {
            // Only notify when this app is not in the foreground
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single top task is read. Since Android 5.0 the list holds only this app's
            // own tasks (it is empty with none), so this process must also be in the foreground.
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            boolean inFront = false;
            // Looks for this process in the running list. inFront stays false if the process is
            // not found.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    inFront = process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }

            // Both the process-importance check and the top-task package check must pass. Then
            // only the alarm-time key is removed: no notification is shown and nothing is
            // rescheduled here.
            if (inFront && !taskInfo.isEmpty()
                    && taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                SharedPreferences.Editor editor = pref.edit();
                editor.remove(context.getString(R.string.set_alarm_time_key));
                editor.commit();
            } else {
                Intent i = new Intent(context, MainActivity.class);
                Bundle bundle = new Bundle();
                // MainActivity receives this extra, which marks the launch as coming from the
                // notification.
                bundle.putBoolean(context.getString(R.string.come_from_notification_key), true);
                i.putExtras(bundle);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent each time
                // and replaces its extras with this bundle.
                PendingIntent pi =
                    PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationHelper nHelper = new NotificationHelper(context);
                nHelper.setSmallIcon(R.drawable.gen_notification);
                nHelper.setContentIntent(pi);
                nHelper.showBigText(context.getString(
                    R.string.notification_msg));
     
                nHelper.setContentTitle(context.getString(
                    R.string.notification_title_msg));
                SharedPreferences.Editor editor = pref.edit();
                // This flag is committed before the notification is shown, so it is already stored
                // by the time a tap opens MainActivity.
                editor.putBoolean(context.getString(
                    R.string.get_diamond_from_notification_key), true);
                editor.commit();
                nHelper.showNotification(0, context);

                // After notifying, the next alarm is scheduled with false, the same call as on
                // boot.
                AlarmScheduler.getInstance().scheduleAlarm(context, false);
            }
        }
    }
}
