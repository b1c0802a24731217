/*
 * Builds an ElapseChronometer whose start-time attributes lie two hours after now, runs one tick
 * by hand, and checks that the text counts down in hours, minutes and seconds.
 */
package com.drarevan.lwp.purewater.settings;

import android.text.format.Time;

import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ElapseChronometerTest {
    @Test
    public void countdownOfHoursShowsTheHours() {
        Time now = new Time();
        now.setToNow();
        // the target time two hours from now
        ElapseChronometer timer = new ElapseChronometer(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.startHours, Integer.toString((now.hour + 2) % 24))
                        .addAttribute(R.attr.startMinutes, Integer.toString(now.minute))
                        .addAttribute(R.attr.startSeconds, Integer.toString(now.second))
                        .build());
        // Calling the tick listener directly shows the text at once, without waiting for the
        // clock.
        timer.getOnChronometerTickListener().onChronometerTick(timer);
        String shown = timer.getText().toString();
        // Two hours minus the seconds used since setToNow reads 1:59:5x, so the test holds only if
        // under ten seconds pass.
        assertTrue(shown, shown.startsWith("1:59:5"));
    }
}
