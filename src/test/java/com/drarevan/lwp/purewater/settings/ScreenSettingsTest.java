/*
 * Tests four PreferenceActivity screens writing to "water_pool_prefs": checkbox rows through tap,
 * and list rows through pick, which hands the chosen value straight to the change listener without
 * opening a dialog. One test also checks that EnvironmentSettings survives a pause and resume
 * while its ad banner is not attached.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ads.mediation.PreferenceFooterAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.drarevan.lwp.purewater.PreferenceTap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Environment, Water, Power and Camera write what the wallpaper reads. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);

    /** What a list dialog hands on when an entry is picked. */
    private static void pick(PreferenceActivity activity, String key, String value) {
        Preference list = activity.findPreference(key);
        // A value is saved only if the listener writes it itself, because no dialog or persist
        // step runs here.
        list.getOnPreferenceChangeListener().onPreferenceChange(list, value);
    }

    @Test
    public void environmentWritesItsValues() {
        EnvironmentSettings env = Robolectric.buildActivity(EnvironmentSettings.class).setup().get();
        tap(env, "pref_scene_show_leaf");
        pick(env, "pref_scene_rain_speed", "3");
        assertFalse(prefs.getBoolean("pref_scene_show_leaf", true));
        assertEquals("3", prefs.getString("pref_scene_rain_speed", null));
    }

    @Test
    public void environmentPausesAndResumesBeforeTheAdArrives() {
        // The ad library may hand over the banner's lifecycle object (accept) later than attach.
        EnvironmentSettings.adBanner = new PreferenceFooterAd(RuntimeEnvironment.getApplication(), "late") {
            @Override
            public void attachToActivity(Activity activity) {
            }
        };
        try {
            Robolectric.buildActivity(EnvironmentSettings.class).setup().pause().resume();
        } finally {
            // adBanner is static, so it is cleared in finally to keep this banner out of other
            // tests.
            EnvironmentSettings.adBanner = null;
        }
    }

    @Test
    public void waterWritesItsValues() {
        WaterSettings water = Robolectric.buildActivity(WaterSettings.class).setup().get();
        pick(water, "pref_water_strength", "0.03");
        tap(water, "pref_performance_stop_water");
        assertEquals("0.03", prefs.getString("pref_water_strength", null));
        assertTrue(prefs.getBoolean("pref_performance_stop_water", false));
    }

    @Test
    public void powerPresetsWriteTheirValues() {
        PowerManagementSettings power = Robolectric.buildActivity(PowerManagementSettings.class).setup().get();
        tap(power, "high_performance");
        assertTrue(prefs.getBoolean("high_performance", false));
        assertFalse(prefs.getBoolean("balanced_performance", true));
        // The high preset writes the same water radius "4" as MyTab's preset row.
        assertEquals("4", prefs.getString("pref_water_radius", null));
        tap(power, "battery_saver_performance");
        assertTrue(prefs.getBoolean("battery_saver_performance", false));
        // Choosing battery saver turns high_performance off, so the presets act as one choice.
        assertFalse(prefs.getBoolean("high_performance", true));
    }

    @Test
    public void cameraScrollModesActAsOneChoice() {
        CameraSettings camera = Robolectric.buildActivity(CameraSettings.class).setup().get();
        // scroll_speed starts disabled and is enabled once the auto scroll mode is chosen.
        assertFalse(camera.findPreference("scroll_speed").isEnabled());
        tap(camera, "scroll_mode_auto");
        pick(camera, "scroll_speed", "2");
        assertTrue(prefs.getBoolean("scroll_mode_auto", false));
        // Choosing auto mode turns homescreen mode off; a default of true proves it was written
        // false.
        assertFalse(prefs.getBoolean("scroll_mode_homescreen", true));
        assertTrue(camera.findPreference("scroll_speed").isEnabled());
        assertEquals("2", prefs.getString("scroll_speed", null));
    }
}
