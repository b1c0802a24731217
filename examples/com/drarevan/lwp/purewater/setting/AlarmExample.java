/*
 * Runs the reminder path end to end. It puts another app's task on top, asks AlarmScheduler for
 * its alarm, fires that alarm through the shadow AlarmManager and prints every notification then
 * showing. The task list must be set before the alarm fires. The main looper must be idled after
 * firing so the broadcast reaches IntentReceiver before the notifications are read.
 */
package com.drarevan.lwp.purewater.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The Start: the reminder alarm fires TIMEUP at IntentReceiver, which posts the notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // Another app is in front, so the receiver notifies.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));

        // With reset false, a stored time still ahead is kept. A fresh run has nothing stored, so
        // the default "0" is not ahead of now: the alarm is set one day from now and that time is
        // saved.
        AlarmScheduler.getInstance().scheduleAlarm(app, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Peeking returns the queued alarm without removing it, so the same alarm can be fired
        // below.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("Alarm set for " + new Date(alarm.getTriggerAtMs()) + ": "
                + shadowOf(alarm.operation).getSavedIntent().getAction());

        // The alarm goes off (the clock is not moved, so the stored time is still ahead).
        alarms.fireAlarm(alarm);
        // Firing only sends the PendingIntent. Idling the main looper runs the queued broadcast so
        // the receiver can post its notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Lists only the notifications still active. If nothing was posted, the loop prints
        // nothing.
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            System.out.println("Notification " + sbn.getId() + ":");
            System.out.println("  title: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            System.out.println("  text:  " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            System.out.println("  big:   " + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
            System.out.println("  icon:  " + app.getResources().getResourceEntryName(n.icon));
            // The saved intent of the notification's PendingIntent names the activity that a tap
            // on the notification starts.
            System.out.println("  tap opens: " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Peeks again after the firing, so this shows the trigger time of whatever alarm is queued
        // at that point.
        System.out.println("Pending alarm: " + new Date(alarms.peekNextScheduledAlarm().getTriggerAtMs()));
    }
}
