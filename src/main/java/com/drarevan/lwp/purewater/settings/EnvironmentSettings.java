/*
 * Runs the scene settings screen, which holds the leaf, shadow and reflection check boxes and the
 * rain speed list. onCreate loads the widgets from "water_pool_prefs" and onPreferenceChange
 * writes each change straight back. When nothing was bought, onCreate builds a static banner once
 * and attaches it on every creation. The ad library hands back an AdLifecycle through accept.
 * onResume, onPause and onDestroy then show, pause or reload the ad through that handle. The
 * static smallScreen and adBanner fields are read by EnvironmentAdsPreference when its row view is
 * built.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class EnvironmentSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback {

	private SharedPreferences prefs;
	private ListPreference rainSpeedPref;
	private SharedPreferences.Editor prefsEditor;
	private CheckBoxPreference leafCheckBox;
	private CheckBoxPreference shadowCheckBox;
	private CheckBoxPreference reflectionCheckBox;
	public static boolean smallScreen = false;
	public static PreferenceFooterAd adBanner;
	private AdLifecycle adCallback;

	public static boolean itemsPurchased = false;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	

		// This must run before any findPreference call, because the preferences do not exist until
		// the XML is inflated.
		addPreferencesFromResource(R.xml.environment_preference);

		prefs = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		// One editor is kept for the life of the activity and reused by every onPreferenceChange
		// call.
		prefsEditor = prefs.edit();

		leafCheckBox = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_leaf_key));
		leafCheckBox.setOnPreferenceChangeListener(this);
		leafCheckBox.setOnPreferenceClickListener(this);
		// The three scene toggles default to on when no value has been stored yet. Reads use
		// literal keys, while writes in onPreferenceChange use preference.getKey(), so the two
		// only meet if the resource key strings equal these literals.
		leafCheckBox.setChecked(prefs.getBoolean("pref_scene_show_leaf", true));

		shadowCheckBox = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_shadow_key));
		shadowCheckBox.setOnPreferenceChangeListener(this);
		shadowCheckBox.setOnPreferenceClickListener(this);
		shadowCheckBox.setChecked(prefs.getBoolean("pref_scene_show_shadow",
				true));

		reflectionCheckBox = (CheckBoxPreference) findPreference(getString(R.string.pref_scene_show_reflection_key));
		reflectionCheckBox.setOnPreferenceChangeListener(this);
		reflectionCheckBox.setOnPreferenceClickListener(this);
		reflectionCheckBox.setChecked(prefs.getBoolean(
				"pref_scene_show_reflection", true));

		rainSpeedPref = (ListPreference) findPreference(getString(R.string.pref_scene_rain_speed_key));
		rainSpeedPref.setOnPreferenceChangeListener(this);
		rainSpeedPref.setOnPreferenceClickListener(this);
		// The default is the list entry value "2". The stored value must be one of the
		// ListPreference's entry values for a row to appear selected.
		rainSpeedPref.setValue(prefs.getString("pref_scene_rain_speed", "2"));

		itemsPurchased = prefs.getBoolean("buyAnyItem", false);
		// EnvironmentAdsPreference reads smallScreen to decide whether to show the inline banner.
		smallScreen = ScreenConfig.isSmallScreen(this);

		if (!itemsPurchased) {
			// The banner kind is fixed by the first activity that creates it; later screen changes
			// do not replace it.
			if (EnvironmentSettings.adBanner == null) {
				if (!smallScreen && ScreenConfig.useInlineBanner(this)) {
					// A wide screen that uses the inline banner gets a medium rectangle, which
					// EnvironmentAdsPreference later places in its row. Every other screen gets a
					// footer ad.
					EnvironmentSettings.adBanner = new BottomBannerAd(
							getApplicationContext(),
							getString(R.string.banner_apid),
							AdBase.SIZE_MEDIUM_RECTANGLE);
				} else {
					EnvironmentSettings.adBanner = new PreferenceFooterAd(this, getString(R.string.banner_apid));
				}
			}
			// The banner object is created only once, but it is attached again on each creation so
			// that it follows the current activity.
			adBanner.attachToActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!itemsPurchased) {
			if (adCallback != null) {
				// This runs only if accept has already supplied a handle. It asks the ad to reload
				// after the screen is closed.
				adCallback.reload();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!itemsPurchased) {
			// adCallback is only set once the ad library calls accept, so a pause before that
			// has nothing to pause.
			if (adCallback != null) {
				adCallback.pause();
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false at the end stops the framework from storing the value by itself. The
		// explicit setValue or setChecked calls and the commits here are therefore the only
		// updates made.
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			listPreference.setValue(newValue.toString());
			prefsEditor.putString(preference.getKey(), newValue.toString());
			prefsEditor.commit();
		}

		if (preference instanceof CheckBoxPreference) {
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
			checkBoxPreference.setChecked((Boolean) newValue);
			prefsEditor.putBoolean(preference.getKey(), (Boolean) newValue);
			prefsEditor.commit();
		}

		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is the footer case only: a small screen, or no inline banner. The inline banner is
		// shown from EnvironmentAdsPreference.onCreateView.
		if ((smallScreen || !ScreenConfig.useInlineBanner(this))
				&& !itemsPurchased && adCallback != null) {
			adCallback.show();
		}
	}

	@Override
	public void accept(Object obj) {
		// The argument must be an AdLifecycle, otherwise the cast throws ClassCastException.
		adCallback = (AdLifecycle) obj;
	}
}
