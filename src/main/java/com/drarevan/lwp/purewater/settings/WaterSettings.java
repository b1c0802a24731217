/*
 * Water effect settings: strength and radius lists and a stop-water check box. They are backed by
 * the same "water_pool_prefs" file that PowerManagementSettings writes its presets into. onCreate
 * loads stored values into the widgets and sets up the banner the same way as the other settings
 * screens. onPreferenceChange writes each change itself and returns false.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

public class WaterSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback
{
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private AdLifecycle adController;

	private ListPreference waterStrengthPref;
	private ListPreference waterRadiusPref;
	private CheckBoxPreference stopWaterPref;

	public static PreferenceFooterAd bannerAd;
	public static boolean purchased = false;
	public static boolean smallScreen = false;

	@Override
	public void accept(Object o) {
		this.adController = (AdLifecycle)o;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.water_preference);
		this.prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
		this.prefsEditor = this.prefs.edit();
		// Keys come from string resources, but the initial values are read under literal names,
		// the same names the power presets write.
		this.waterStrengthPref = (ListPreference)findPreference(getString(R.string.pref_water_strength_key));
		this.waterStrengthPref.setOnPreferenceChangeListener(this);
		this.waterStrengthPref.setOnPreferenceClickListener(this);
		// The defaults "0.02" and "3" match the balanced power preset.
		this.waterStrengthPref.setValue(this.prefs.getString("pref_water_strength", "0.02"));
		this.waterRadiusPref = (ListPreference)findPreference(getString(R.string.pref_water_radius_key));
		this.waterRadiusPref.setOnPreferenceChangeListener(this);
		this.waterRadiusPref.setOnPreferenceClickListener(this);
		this.waterRadiusPref.setValue(this.prefs.getString("pref_water_radius", "3"));
		this.stopWaterPref = (CheckBoxPreference)findPreference(getString(R.string.pref_performance_stop_water_key));
		this.stopWaterPref.setOnPreferenceChangeListener(this);
		this.stopWaterPref.setOnPreferenceClickListener(this);
		this.stopWaterPref.setChecked(this.prefs.getBoolean("pref_performance_stop_water", false));

		// Static values, also read by WaterAdsPreference when it decides whether to show the
		// inline banner.
		WaterSettings.purchased = this.prefs.getBoolean("buyAnyItem", false);
		WaterSettings.smallScreen = ScreenConfig.isSmallScreen(this);

		if (!WaterSettings.purchased) {
			if (WaterSettings.bannerAd == null) {
				// Large screens with inline ads get a medium rectangle inside the list; other
				// screens get a footer ad.
				if(!WaterSettings.smallScreen && ScreenConfig.usesInlineAds(this)){
					WaterSettings.bannerAd = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_MEDIUM_RECTANGLE);
				}else {
					WaterSettings.bannerAd = new PreferenceFooterAd(this, getString(R.string.banner_apid));
				}
			}
			WaterSettings.bannerAd.attachToActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the footer banner is shown here; WaterAdsPreference shows the inline one.
		if((smallScreen||!ScreenConfig.usesInlineAds(this)) && !WaterSettings.purchased && this.adController != null) {
			this.adController.show();
			return;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if(!WaterSettings.purchased && this.adController != null) {
			this.adController.reload();
		}
	}

	protected void onPause() {
		super.onPause();
		if(!WaterSettings.purchased && this.adController != null) {
			this.adController.pause();
		}
	}

	/**
	 * Saves the value and updates the widget by hand, then returns false so the framework does not
	 * also apply the change.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference instanceof ListPreference){
			((ListPreference)preference).setValue(newValue.toString());
			// Stored under the resource-defined key of the preference, then committed at once.
			this.prefsEditor.putString(preference.getKey(), newValue.toString());
			this.prefsEditor.commit();
		}
		// Check box changes arrive as Boolean; the cast below relies on that.
		if (preference instanceof CheckBoxPreference){
			((CheckBoxPreference) preference).setChecked((Boolean)newValue);
			this.prefsEditor.putBoolean(preference.getKey(), (Boolean)newValue);
			this.prefsEditor.commit();
		}
		// Returning false means the preference's own persistence never runs; the writes above are
		// the only record of the change.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
