/*
 * Robolectric tests of SettingsActivity, the hub screen whose rows open sub-screens and other
 * activities. Each test starts with custom fish stored as on and taps rows by key. It then checks
 * the next started activity, the dialogs and toasts Robolectric records, and the water_pool_prefs
 * file. The tests also fix which rows do nothing here and what the reset row writes.
 */
package com.drarevan.lwp.purewater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarevan.lwp.purewater.moreapp.MoreAppActivity;
import com.drarevan.lwp.purewater.moreapp.ThemeActivity;
import com.drarevan.lwp.purewater.settings.BackgroundSettings;
import com.drarevan.lwp.purewater.settings.CameraSettings;
import com.drarevan.lwp.purewater.settings.EnvironmentSettings;
import com.drarevan.lwp.purewater.settings.FishNumberSettingsActivity;
import com.drarevan.lwp.purewater.settings.PowerManagementSettings;
import com.drarevan.lwp.purewater.settings.SelectFishSettings;
import com.drarevan.lwp.purewater.settings.WaterSettings;
import com.drarevan.purewater.full.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.drarevan.lwp.purewater.PreferenceTap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SharedPreferences prefs;
    private SettingsActivity activity;

    @Before
    public void open() {
        // The flag is written before the activity is built, so the screen reads it when it starts.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
        // custom fish on: the "select fish" row is enabled
        prefs.edit().putBoolean("pref_enable_fish_custom", true).commit();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent tapAndNext(String key) {
        tap(activity, key);
        // Returns null when the tap started nothing; buyRowsEndUnpaid relies on this.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        Object[][] rows = {
                {"select_fish_1st", SelectFishSettings.class},
                {"environment_1st", EnvironmentSettings.class},
                {"water_1st", WaterSettings.class},
                {"background_1st", BackgroundSettings.class},
                {"power_management_1st", PowerManagementSettings.class},
                {"camera_1st", CameraSettings.class},
                {"pref_more_app", MoreAppActivity.class},
                {"pref_scene_theme", ThemeActivity.class}};
        // The row key is the failure message, so a mismatch names the row.
        for (Object[] row : rows) {
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(),
                    tapAndNext((String) row[0]).getComponent().getClassName());
        }
        // custom fish off: the fish number row takes over from "select fish"
        tap(activity, "pref_enable_fish_custom");
        // The flag was set on in setup, so one tap turns custom fish off and locks this row.
        assertFalse(activity.findPreference("select_fish_1st").isEnabled());
        assertEquals(FishNumberSettingsActivity.class.getName(),
                tapAndNext("pref_fish_number").getComponent().getClassName());
        // Null means this test has shown no dialog at all, so the fish number row opened an
        // activity instead of a list.
        assertNull(ShadowDialog.getLatestDialog());   // no stray fish number list
    }

    @Test
    public void everyRowActsAndNoFishKindIsSetHere() {
        // clear() drops the custom fish flag written in setup, so the rebuilt screen runs on
        // defaults plus feed_fish.
        prefs.edit().clear().putBoolean("feed_fish", true).commit();   // custom fish off, feed types open
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The buy rows run the purchase flow, which the billing stand-in ends cancelled (buyRowsEndUnpaid).
        assertEquals(Arrays.asList("pref_enable_fish_feed_free", "pref_tortoise_number_free", "pref_frog_number_free"),
                PreferenceTap.idleRows(activity, prefs));
        // Fish kinds are set only behind "Select fish" (KoiFishSettings keeps kinds 5-9 locked).
        for (int i = 1; i <= 9; i++) {
            assertNull(activity.findPreference("fish_0" + i));
        }
    }

    @Test
    public void resetWritesDefaults() {
        // Non-default values in several groups, a frog count among them, so reset has to change
        // each one.
        prefs.edit().putString("pref_water_radius", "4").putBoolean("scroll_mode_auto", true)
                .putString("fish_03", "3").putString("key_frog_number", "2").commit();
        tap(activity, "pref_reset");
        assertEquals("3", prefs.getString("pref_water_radius", null));
        assertFalse(prefs.getBoolean("scroll_mode_auto", true));
        assertTrue(prefs.getBoolean("scroll_mode_homescreen", false));
        assertEquals("0", prefs.getString("fish_03", null));
        // Here the default fish number is 10, and custom fish goes back to off.
        assertEquals("10", prefs.getString("pref_fish_number", null));
        assertEquals("0", prefs.getString("key_frog_number", null));
        assertFalse(prefs.getBoolean("pref_enable_fish_custom", true));
        // Reset confirms itself with a toast of the rest_ok string.
        assertEquals(activity.getString(R.string.rest_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsItsDialog() {
        tap(activity, "pref_about");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.pref_about),
                Shadows.shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        Intent rate = tapAndNext("pref_rate");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        Intent share = tapAndNext("pref_app_share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the suffix is checked, so any host before the query passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void buyRowsEndUnpaid() {
        for (String key : new String[] {"pref_enable_fish_feed_free", "pref_tortoise_number_free",
                "pref_frog_number_free"}) {
            // A null next intent means the tap launched no activity.
            assertNull(key, tapAndNext(key));
        }
        // The activity stays open after the purchase flow ends.
        assertFalse(activity.isFinishing());
        // With false as the default, a key that was never stored also passes; any true flag would
        // mean an unpaid row unlocked something.
        assertFalse(prefs.getBoolean("buyFish", false) || prefs.getBoolean("buyTurtle", false)
                || prefs.getBoolean("buyAnyItem", false));
    }
}
