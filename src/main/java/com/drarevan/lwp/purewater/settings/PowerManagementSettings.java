/*
 * Offers three mutually exclusive performance modes as check boxes: high, balanced and battery
 * saver. They are stored as high_performance, balanced_performance and battery_saver_performance
 * in "water_pool_prefs". Clicking a mode checks only that one; for high and balanced it also
 * writes a preset of scene and water values, and WaterSettings later reads the water ones. A
 * medium-rectangle inline banner or a footer banner is chosen from screen size and
 * ScreenConfig.usesInlineAds. PowerManagerAdsPreference shows the inline one, while the footer one
 * is shown through the ad controller in onResume.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

public class PowerManagementSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AdLifecycle adController;
    private CheckBoxPreference highPerformancePref;
    private CheckBoxPreference balancedPerformancePref;
    private CheckBoxPreference batterySaverPref;

    /**
     * Static so that PowerManagerAdsPreference can reach the same banner while building its row.
     */
    public static PreferenceFooterAd bannerAd;
    /**
     * Both flags are static and are written in onCreate. PowerManagerAdsPreference reads
     * smallScreen from here, but keeps its own purchased flag.
     */
    public static boolean purchased = false;
    public static boolean smallScreen = false;

    @Override
    public void accept(Object o) {
        this.adController = (AdLifecycle)o;
    }
    /**
     * Keeps exactly one mode on, in both the check boxes and the stored flags, and commits right
     * away.
     */
    private void setPerformanceMode(boolean high, boolean balanced, boolean saver) {
        this.highPerformancePref.setChecked(high);
        this.balancedPerformancePref.setChecked(balanced);
        this.batterySaverPref.setChecked(saver);
        this.prefsEditor.putBoolean("high_performance", high);
        this.prefsEditor.putBoolean("balanced_performance", balanced);
        this.prefsEditor.putBoolean("battery_saver_performance", saver);
        // This commit covers only the three mode flags; the preset values are committed by the
        // caller.
        this.prefsEditor.commit();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.power_preference);
        this.prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();

        this.highPerformancePref = (CheckBoxPreference) findPreference(getString(R.string.high_performance_key));
        this.highPerformancePref.setOnPreferenceChangeListener(this);
        this.highPerformancePref.setOnPreferenceClickListener(this);
        // The defaults are false, true and false, so a fresh install shows balanced checked.
        this.highPerformancePref.setChecked(this.prefs.getBoolean("high_performance", false));
        this.balancedPerformancePref = (CheckBoxPreference) findPreference(getString(R.string.balanced_performance_key));
        this.balancedPerformancePref.setOnPreferenceChangeListener(this);
        this.balancedPerformancePref.setOnPreferenceClickListener(this);
        this.balancedPerformancePref.setChecked(this.prefs.getBoolean("balanced_performance", true));
        this.batterySaverPref = (CheckBoxPreference) findPreference(getString(R.string.battery_saver_performance_key));
        this.batterySaverPref.setOnPreferenceChangeListener(this);
        this.batterySaverPref.setOnPreferenceClickListener(this);
        this.batterySaverPref.setChecked(this.prefs.getBoolean("battery_saver_performance", false));

        // Must be set before the banner choice below and before the ads preference builds its
        // view.
        PowerManagementSettings.purchased = this.prefs.getBoolean("buyAnyItem", false);
        PowerManagementSettings.smallScreen = ScreenConfig.isSmallScreen(this);

        if (!PowerManagementSettings.purchased) {
            if (PowerManagementSettings.bannerAd == null) {
                // Large screens with inline ads get a BottomBannerAd shown inside the list. All
                // other cases get a footer ad.
                if(!PowerManagementSettings.smallScreen && ScreenConfig.usesInlineAds(this)){
                    PowerManagementSettings.bannerAd = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_MEDIUM_RECTANGLE);
                }else {
                    PowerManagementSettings.bannerAd = new PreferenceFooterAd(this, getString(R.string.banner_apid));
                }
            }
            PowerManagementSettings.bannerAd.attachToActivity(this);
        }
    }

    protected void onResume() {
        super.onResume();
        // Only the footer case is shown from here; the inline banner is shown by
        // PowerManagerAdsPreference when its row view is created.
        if((smallScreen||!ScreenConfig.usesInlineAds(this)) && !PowerManagementSettings.purchased && this.adController != null) {
            this.adController.show();
            return;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (!PowerManagementSettings.purchased && this.adController != null) {
            this.adController.reload();
        }
    }

    protected void onPause() {
        super.onPause();
        if (!PowerManagementSettings.purchased && this.adController != null) {
            this.adController.pause();
        }
    }

    /**
     * Returning false rejects every check box toggle, so a click never flips the state by itself
     * and onPreferenceClick sets it instead. As a result, clicking an already checked mode cannot
     * uncheck it.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((CheckBoxPreference) preference).setChecked(true);
        // Stored under the preference's own key, in addition to the fixed flag names that
        // setPerformanceMode writes.
        this.prefsEditor.putBoolean(preference.getKey(), true);
        // High preset: rain speed "3", water strength "0.03", radius "4", stop water true. The
        // balanced preset below uses "2", "0.02", "3" and false.
        if (preference.getKey().equals(getString(R.string.high_performance_key))) {
            setPerformanceMode(true, false, false);
            this.prefsEditor.putBoolean("pref_scene_show_leaf", true);
            this.prefsEditor.putBoolean("pref_scene_show_shadow", true);
            this.prefsEditor.putBoolean("pref_scene_show_reflection", true);
            this.prefsEditor.putString("pref_scene_rain_speed", "3");
            this.prefsEditor.putString("pref_water_strength", "0.03");
            this.prefsEditor.putString("pref_water_radius", "4");
            this.prefsEditor.putBoolean("pref_performance_stop_water", true);
            this.prefsEditor.putBoolean("balanced_performance", false);
            this.prefsEditor.putBoolean("battery_saver_performance", false);
        }
        if (preference.getKey().equals(getString(R.string.balanced_performance_key))) {
            setPerformanceMode(false, true, false);
            this.prefsEditor.putBoolean("pref_scene_show_leaf", true);
            this.prefsEditor.putBoolean("pref_scene_show_shadow", true);
            this.prefsEditor.putBoolean("pref_scene_show_reflection", true);
            this.prefsEditor.putString("pref_scene_rain_speed", "2");
            this.prefsEditor.putString("pref_water_strength", "0.02");
            this.prefsEditor.putString("pref_water_radius", "3");
            this.prefsEditor.putBoolean("pref_performance_stop_water", false);
            this.prefsEditor.putBoolean("high_performance", false);
            this.prefsEditor.putBoolean("battery_saver_performance", false);
        }
        // Battery saver only switches the mode flags and leaves the scene and water values as the
        // last preset or the water screen left them.
        if (preference.getKey().equals(getString(R.string.battery_saver_performance_key))) {
            setPerformanceMode(false, false, true);
            this.prefsEditor.putBoolean("high_performance", false);
            this.prefsEditor.putBoolean("balanced_performance", false);
        }
        // Writes the preset values put after setPerformanceMode's own commit.
        this.prefsEditor.commit();
        return false;
    }
}
