/*
 * Opens FishNumberSettingsActivity, clicks list row 2, and checks that this writes fish count "15"
 * and marks row 2, not row 0, as the chosen flag.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FishNumberSettingsActivityTest {
    @Test
    public void tappedRowSetsTheFishNumber() {
        FishNumberSettingsActivity activity = Robolectric.buildActivity(FishNumberSettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.potterySettingList);
        // Clicks the ListView itself with a view from its adapter at position 2 and id 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        SharedPreferences prefs = activity.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        assertEquals("15", prefs.getString("pref_fish_number", null));
        assertTrue(prefs.getBoolean("fishSettingNumber2", false));
        // A default of true proves fishSettingNumber0 was written false.
        assertFalse(prefs.getBoolean("fishSettingNumber0", true));
    }
}
