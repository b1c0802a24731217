/*
 * Settings screen for how the wallpaper scrolls. Four checkboxes act as exclusive modes (stop,
 * homescreen, gesture, auto), and a list picks the scroll speed. The speed list is enabled only
 * when none of stop, homescreen or gesture is chosen. Values are written to "water_pool_prefs"
 * directly, and onPreferenceChange returns false so the framework does not save them too. Unless a
 * purchase is recorded, it creates a static banner shared with CameraAdsPreference and forwards
 * pause, show and reload to an ad controller handed in through accept.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

@SuppressWarnings("deprecation")
public class CameraSettings extends PreferenceActivity 
		implements OnPreferenceChangeListener, OnPreferenceClickListener, AdCallback {	
	private SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs;
	
	private CheckBoxPreference scrollStopPref;
	private CheckBoxPreference scrollHomescreenPref;
	private CheckBoxPreference scrollGesturePref;
	private CheckBoxPreference scrollAutoPref;
	private ListPreference scrollSpeedPref;
	
	public static boolean smallScreen = false;
	public static PreferenceFooterAd adBanner;
	private AdLifecycle adController;
	public static boolean boughtAnyItem = false;
	
	/**
	 * Returns false for every click, so only the change handler below acts on them.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
	
	/**
	 * Applies one mode choice: it checks exactly the flags passed in and writes all four in a
	 * single commit. Auto is not part of the enable test, so (false, false, false, true) enables
	 * the speed list.
	 */
	private void updateScrollModes(boolean stop, boolean homescreen, boolean gesture, 
			boolean auto) {
		if (!stop && !homescreen && !gesture)
			scrollSpeedPref.setEnabled(true);
		else
			scrollSpeedPref.setEnabled(false);
		
		scrollStopPref.setChecked(stop);
		scrollHomescreenPref.setChecked(homescreen);
		scrollGesturePref.setChecked(gesture);
		scrollAutoPref.setChecked(auto);

		prefsEditor.putBoolean(
				getString(R.string.pref_scroll_mode_stop_key), 
				stop);
		prefsEditor.putBoolean(
				getString(R.string.pref_scroll_mode_homescreen_key), 
				homescreen);
		prefsEditor.putBoolean(
				getString(R.string.pref_scroll_mode_gesture_key), 
				gesture);
		prefsEditor.putBoolean(
				getString(R.string.pref_scroll_mode_auto_key),
				auto);
		prefsEditor.commit();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    addPreferencesFromResource(R.xml.camera_preference);
	    
	    prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
	    prefsEditor = prefs.edit();
	    
	    scrollStopPref = (CheckBoxPreference) findPreference(
	    		getString(R.string.pref_scroll_mode_stop_key));
	    scrollStopPref.setOnPreferenceChangeListener(this);
	    scrollStopPref.setOnPreferenceClickListener(this);
	    scrollStopPref.setChecked(prefs.getBoolean("scroll_mode_stop", false));

	    scrollHomescreenPref = (CheckBoxPreference) findPreference(
	    		getString(R.string.pref_scroll_mode_homescreen_key));
	    scrollHomescreenPref.setOnPreferenceChangeListener(this);
	    scrollHomescreenPref.setOnPreferenceClickListener(this);
	    // Homescreen defaults to true, so when nothing is stored yet the screen starts in
	    // homescreen mode.
	    scrollHomescreenPref.setChecked(prefs.getBoolean("scroll_mode_homescreen", true));
	    
	    scrollGesturePref = (CheckBoxPreference) findPreference(
	    		getString(R.string.pref_scroll_mode_gesture_key));
	    scrollGesturePref.setOnPreferenceChangeListener(this);
	    scrollGesturePref.setOnPreferenceClickListener(this);
	    scrollGesturePref.setChecked(prefs.getBoolean("scroll_mode_gesture", false));
	    
	    scrollAutoPref = (CheckBoxPreference) findPreference(
	    		getString(R.string.pref_scroll_mode_auto_key));
	    scrollAutoPref.setOnPreferenceChangeListener(this);
	    scrollAutoPref.setOnPreferenceClickListener(this);
	    scrollAutoPref.setChecked(prefs.getBoolean("scroll_mode_auto", false));

	    scrollSpeedPref = (ListPreference) findPreference(
	    		getString(R.string.pref_scroll_speed_key));
	    scrollSpeedPref.setOnPreferenceChangeListener(this);
	    scrollSpeedPref.setOnPreferenceClickListener(this);
	    scrollSpeedPref.setValue(prefs.getString("scroll_speed", "0"));
	    
	    // The first stored mode, checked in the order stop, homescreen, gesture, disables the
	    // speed list; auto enables it. With nothing stored, homescreen defaults to true, so the
	    // list starts disabled. If no mode is set, the list keeps the enabled state from the XML.
	    if (prefs.getBoolean(scrollStopPref.getKey(), false))
	    	scrollSpeedPref.setEnabled(false);
	    else if (prefs.getBoolean(scrollHomescreenPref.getKey(), true))
	    	scrollSpeedPref.setEnabled(false);
	    else if (prefs.getBoolean(scrollGesturePref.getKey(), false))
	    	scrollSpeedPref.setEnabled(false);
	    else if (prefs.getBoolean(scrollAutoPref.getKey(), false))
	    	scrollSpeedPref.setEnabled(true);
	    
	    boughtAnyItem = prefs.getBoolean("buyAnyItem", false);
	    
	    smallScreen = ScreenConfig.isSmallScreen(CameraSettings.this);
		// Uses the same banner rules as the background screen: small or non-embedded layouts get a
		// footer ad, and all others get a medium rectangle placed by CameraAdsPreference.
		if (!boughtAnyItem) {
			if (adBanner == null) {
				if (smallScreen || !ScreenConfig.isEmbeddedAdVariant(this))
					adBanner = new PreferenceFooterAd(CameraSettings.this, getString(R.string.banner_apid));
				else
					adBanner = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_MEDIUM_RECTANGLE);
			}
			
			adBanner.attachToActivity(this);
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (!boughtAnyItem && adController != null)
        	adController.reload();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (!boughtAnyItem && adController != null)
			adController.pause();
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		boolean result = false;
		
		// Stores the speed as a string, matching the string default "0" read in onCreate.
		if (preference instanceof ListPreference) {
			((ListPreference)preference).setValue(newValue.toString());
			prefsEditor.putString(preference.getKey(), newValue.toString());
			prefsEditor.commit(); 
	    }
	    
		// newValue is not checked here: the tapped box is always passed as true and the others as
		// false. Tapping a checked box therefore leaves it checked, which gives the boxes
		// radio-button behavior.
		if (preference instanceof CheckBoxPreference) {
			if (preference.getKey().equals(
					getString(R.string.pref_scroll_mode_stop_key))) {
				updateScrollModes(true, false, false, false);
			} else if (preference.getKey().equals(
					getString(R.string.pref_scroll_mode_homescreen_key))) {
				updateScrollModes(false, true, false, false);
			} else if (preference.getKey().equals(
					getString(R.string.pref_scroll_mode_gesture_key))) {
				updateScrollModes(false, false, true, false);
			} else if (preference.getKey().equals(
					getString(R.string.pref_scroll_mode_auto_key))) {
				updateScrollModes(false, false, false, true);
			}
		}
		
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Shows the ad only in the footer-ad layouts; the medium rectangle is shown by
		// CameraAdsPreference.
		if ((smallScreen || !ScreenConfig.isEmbeddedAdVariant(this)) && !boughtAnyItem && adController != null)
			adController.show();
	}

	@Override
	public void accept(Object object) {
		adController = (AdLifecycle) object;
	}
}
