/*
 * Robolectric tests of the third tab of the MyTab hub, which lists partner apps with share rows
 * and holds the reminder switch. The first test flips the notification switch three times and,
 * after each click, checks the flag, the stored alarm time and the AlarmManager alarm. The second
 * clicks each share row and matches the row's label with the gems the click added.
 */
package com.drarevan.lwp.purewater.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FreeAppFragmentTest {
    @Test
    public void listsPartnerAppsAndItsSwitchSchedulesAndCancelsTheAlarm() {
        MyTab tab = Robolectric.buildActivity(MyTab.class).setup().get();
        // selectTab is static; idling the main looper afterwards runs the posted work, so the
        // tab's views exist before they are looked up.
        MyTab.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) tab.findViewById(R.id.list_view);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(tab.getString(R.string.more_app_03_title),
                ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));

        SharedPreferences prefs = tab.getSharedPreferences("water_pool_prefs", 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) tab.getSystemService(Context.ALARM_SERVICE));
        View notification = tab.findViewById(R.id.notification);
        // The reminder starts on, so the first click turns it off; reading with a default of true
        // makes a missing key fail the check.
        notification.performClick();
        assertFalse(prefs.getBoolean(tab.getString(R.string.notification_key), true));

        // Taken before the click, so any alarm the click sets must trigger later than this.
        long before = System.currentTimeMillis();
        notification.performClick();
        assertTrue(prefs.getBoolean(tab.getString(R.string.notification_key), false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > before);
        // The trigger time is also kept as a decimal string, the same form the boot and
        // time-change handling reads back in IntentReceiverTest.
        assertEquals(Long.toString(alarm.getTriggerAtMs()),
                prefs.getString(tab.getString(R.string.set_alarm_time_key), null));
        assertEquals("com.drarevan.lwp.purewater.action.TIMEUP",
                shadowOf(alarm.operation).getSavedIntent().getAction());

        // A third click turns the reminder off again: the stored time becomes "0" and the alarm is
        // cancelled.
        notification.performClick();
        assertEquals("0", prefs.getString(tab.getString(R.string.set_alarm_time_key), null));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void eachShareLabelStatesWhatItsSharePays() {
        ActivityController<MyTab> hub = Robolectric.buildActivity(MyTab.class).setup();
        MyTab tab = hub.get();
        SharedPreferences prefs = tab.getSharedPreferences("water_pool_prefs", 0);
        String gems = tab.getString(R.string.pref_free_gem_count_key);
        MyTab.selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 1 to 6 are checked; row 0 is skipped.
        for (int row = 1; row < 7; row++) {
            // The list is looked up again on each pass because the hub is paused and resumed in
            // between.
            ListView list = (ListView) tab.findViewById(R.id.list_view);
            View view = list.getAdapter().getView(row, null, list);
            String label = ((TextView) view.findViewById(R.id.shareCoin)).getText().toString();
            int before = prefs.getInt(gems, 0);
            view.findViewById(R.id.shareLayout).performClick();
            // The share chooser floats over the hub: the page is paused and resumed, not restarted.
            hub.pause().resume();
            // The label must read "& ", the get string and N, where N is the number of gems the
            // click just added; a row that adds five gems needs a label ending in 5.
            assertEquals("& " + tab.getString(R.string.get) + " " + (prefs.getInt(gems, 0) - before), label);
        }
    }
}
