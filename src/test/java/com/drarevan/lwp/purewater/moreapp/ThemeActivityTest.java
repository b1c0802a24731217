/*
 * Robolectric test of the theme picker: each tap gets a freshly built activity, and the result
 * intent and the water_pool_prefs file show whether the tapped theme was applied.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its list is laid out before
     * the click.
     */
    private static ThemeActivity tapTheme(int position) {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.themeFreeList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return activity;
    }

    @Test
    public void freeThemeIsReturnedAndPaidOnesStayLocked() {
        ThemeActivity free = tapTheme(1);
        SharedPreferences prefs = free.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        assertTrue(free.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(free).getResultCode());
        assertEquals("theme03", Shadows.shadowOf(free).getResultIntent().getStringExtra("result"));
        assertEquals("theme03", prefs.getString("pref_scene_theme", null));

        // Row 4 is a paid theme: the activity stays open, sets no result and leaves both the
        // stored theme and buyTheme untouched. Both activities share the same prefs file, so
        // theme03 must still be there.
        ThemeActivity paid = tapTheme(4);
        assertFalse(paid.isFinishing());
        assertNull(Shadows.shadowOf(paid).getResultIntent());
        assertEquals("theme03", prefs.getString("pref_scene_theme", null));
        assertFalse(prefs.getBoolean("buyTheme", false));
    }
}
