/*
 * Robolectric tests of how the app reacts to its TIMEUP, boot and time-change broadcasts and to
 * the MyTab hub starting, checked through shadow NotificationManager, AlarmManager and
 * ActivityManager state and the water_pool_prefs file. TIMEUP posts notification 0 when no task is
 * set, when another app is on top, and when the app's own task is on top with its process at
 * service importance. At foreground importance it posts nothing and stores no alarm time. Boot
 * restarts NotificationService at the stored time, a time change moves that time later, and
 * opening the hub arms an alarm about a day ahead unless reminders are off.
 */
package com.drarevan.lwp.purewater.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.drarevan.lwp.purewater.MainActivity;
import com.drarevan.purewater.full.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class IntentReceiverTest {
    /**
     * JUnit builds a new instance for each test, so these handles are fetched afresh every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeUpWithAnotherAppInFrontPostsTheNotification() {
        // Another package's activity on top of the only task marks the app as being in the
        // background.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));

        send("com.drarevan.lwp.purewater.action.TIMEUP");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.notification_title_msg), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_msg), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.gen_notification, n.icon);
        // The content intent is a PendingIntent; its saved intent shows that tapping the
        // notification opens MainActivity, flagged as coming from the notification.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(app.getString(R.string.come_from_notification_key), false));
        assertTrue(app.getSharedPreferences("water_pool_prefs", 0)
                .getBoolean(app.getString(R.string.get_diamond_from_notification_key), false));
        // After posting, exactly one alarm is scheduled for the next reminder.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void timeUpWithNoTaskOrABackgroundTaskNotifiesAndInFrontDoesNot() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no task list set at all, TIMEUP still notifies.
        send("com.drarevan.lwp.purewater.action.TIMEUP");
        assertNotNull(shadowOf(nm).getNotification(0));

        // Cleared between steps so that each getNotification(0) reflects only the latest
        // broadcast.
        nm.cancelAll();
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, MyTab.class);
        shadowOf(am).setTasks(Collections.singletonList(own));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        // The app's own screen on top, with only service importance, still counts as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        send("com.drarevan.lwp.purewater.action.TIMEUP");
        assertNotNull(shadowOf(nm).getNotification(0));

        nm.cancelAll();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        send("com.drarevan.lwp.purewater.action.TIMEUP");
        assertNull(shadowOf(nm).getNotification(0));
        // When the app is in front, nothing is posted and no alarm time is stored.
        assertNull(app.getSharedPreferences("water_pool_prefs", 0).getString(app.getString(R.string.set_alarm_time_key), null));
    }

    @Test
    public void bootAndTimeChangesReschedule() {
        SharedPreferences prefs = app.getSharedPreferences("water_pool_prefs", 0);
        String timeKey = app.getString(R.string.set_alarm_time_key);
        // A reminder time one minute ahead, stored as a decimal string in the form the hub writes.
        long pending = System.currentTimeMillis() + 60000;
        prefs.edit().putString(timeKey, Long.toString(pending)).commit();

        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Boot arms the alarm at exactly the stored time.
        assertEquals(pending, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // A time change replaces the alarm rather than adding one, moves it past the stored time
        // and saves the new time.
        send(Intent.ACTION_TIME_CHANGED);
        assertEquals(1, alarms.getScheduledAlarms().size());
        long rescheduled = alarms.peekNextScheduledAlarm().getTriggerAtMs();
        assertTrue(rescheduled > pending);
        assertEquals(Long.toString(rescheduled), prefs.getString(timeKey, null));
    }

    @Test
    public void hubStartSetsTheReminderUnlessItIsOff() {
        SharedPreferences prefs = app.getSharedPreferences("water_pool_prefs", 0);
        // With reminders switched off, starting the hub schedules nothing.
        prefs.edit().putBoolean(app.getString(R.string.notification_key), false).commit();
        Robolectric.buildActivity(MyTab.class).setup();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // Clearing prefs leaves the reminder key absent, and the hub then schedules as if it were
        // on.
        prefs.edit().clear().commit();
        // Read before setup; the trigger must land within a minute of 86 400 000 ms past this
        // reading.
        long dayAhead = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        Robolectric.buildActivity(MyTab.class).setup();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - dayAhead) < 60000);
        assertEquals("com.drarevan.lwp.purewater.action.TIMEUP", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
