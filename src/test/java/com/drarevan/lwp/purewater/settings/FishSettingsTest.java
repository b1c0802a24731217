/*
 * Tests the fish choice screens, using PreferenceTap.tap to click preferences by key. Each screen
 * passes a fish key in the "fish_name" extra. FishTypeSettings uses that key as the preference
 * name for the count and key plus "_size" for the size.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static com.drarevan.lwp.purewater.PreferenceTap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SelectFish and KoiFish lead to FishType, which sets a fish's count and size. */
@RunWith(RobolectricTestRunner.class)
public class FishSettingsTest {
    /**
     * The file the screens write and the wallpaper reads.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);

    @Test
    public void selectFishOpensGoldfishAndKoi() {
        SelectFishSettings select = Robolectric.buildActivity(SelectFishSettings.class).setup().get();
        tap(select, "goldfish_02");
        Intent type = Shadows.shadowOf(select).getNextStartedActivity();
        assertEquals(FishTypeSettings.class.getName(), type.getComponent().getClassName());
        // The name travels as a CharSequence and is read back with getCharSequenceExtra.
        assertEquals("goldfish_02", type.getCharSequenceExtra("fish_name").toString());
        tap(select, "koi_fish_2st");
        assertEquals(KoiFishSettings.class.getName(),
                Shadows.shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void koiFreeFishOpenFishTypeAndLockedOnesEndUnpaid() {
        KoiFishSettings koi = Robolectric.buildActivity(KoiFishSettings.class).setup().get();
        tap(koi, "fish_04");
        assertEquals("fish_04", Shadows.shadowOf(koi).getNextStartedActivity().getStringExtra("fish_name"));
        // While unpaid, fish_05 is absent; its free_fish_05 row starts nothing, does not finish
        // the screen and leaves buyFish false.
        assertNull(koi.findPreference("fish_05"));
        tap(koi, "free_fish_05");
        assertNull(Shadows.shadowOf(koi).getNextStartedActivity());
        assertFalse(koi.isFinishing());
        assertFalse(prefs.getBoolean("buyFish", false));
    }

    private FishTypeSettings fishType(String name) {
        // The cast picks the putExtra(String, CharSequence) overload, matching how the fish name
        // is passed between screens.
        Intent intent = new Intent().putExtra("fish_name", (CharSequence) name);
        return Robolectric.buildActivity(FishTypeSettings.class, intent).setup().get();
    }

    @Test
    public void fishTypeSetsCountAndSize() {
        FishTypeSettings type = fishType("fish_03");
        tap(type, "two_fish");
        tap(type, "middle_fish");
        // two_fish writes "2" under the fish key, and middle_fish writes "1" under key plus
        // "_size".
        assertEquals("2", prefs.getString("fish_03", null));
        assertEquals("1", prefs.getString("fish_03_size", null));
        assertTrue(((CheckBoxPreference) type.findPreference("two_fish")).isChecked());
        // Checked boxes act as one choice within each group: two_fish is on while zero_fish and
        // big_fish are off.
        assertFalse(((CheckBoxPreference) type.findPreference("zero_fish")).isChecked());
        assertFalse(((CheckBoxPreference) type.findPreference("big_fish")).isChecked());

        FishTypeSettings gold = fishType("goldfish_01");
        // Goldfish have no big_fish row, and small_fish starts checked.
        assertNull(gold.findPreference("big_fish"));
        assertTrue(((CheckBoxPreference) gold.findPreference("small_fish")).isChecked());
        tap(gold, "three_fish");
        assertEquals("3", prefs.getString("goldfish_01", null));
    }
}
