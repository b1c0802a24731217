/*
 * Edits the count (0 to 3) and size (small, middle or big) for one fish, named by the "fish_name"
 * extra that FishIconPreference sends. Both are stored as strings in "water_pool_prefs": the count
 * under the fish name and the size under the name plus "_size". Goldfish lose the big option, so
 * every size update goes through setSizeChecks, which skips the missing box. Check boxes act as
 * radio groups through setCountChecks and setSizeChecks. A static footer banner and an AdLifecycle
 * from accept follow the activity's lifecycle.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;

import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.purewater.full.R;

public class FishTypeSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback {

	private SharedPreferences prefs;

	private CheckBoxPreference oneFishCheckBox;
	private CheckBoxPreference twoFishCheckBox;
	private CheckBoxPreference threeFishCheckBox;
	private CheckBoxPreference smallFishCheckBox;
	private CheckBoxPreference middleFishCheckBox;
	private CheckBoxPreference bigFishCheckBox;
	private CheckBoxPreference zeroFishCheckBox;

	/**
	 * Set once in onCreate and used as the storage key by every later write.
	 */
	private String fishName = null;
	private int fishCount = 0;
	private int sizeSetting;
	/**
	 * When true, bigFishCheckBox stays null for the activity's whole life.
	 */
	private boolean isGoldFish = false;

	public static boolean purchased = false;
	public static PreferenceFooterAd adBanner;
	private AdLifecycle adCallback;

	/**
	 * Counts outside 0 to 3 and sizes outside 0 to 2 match no case, so that group's boxes stay as
	 * inflated from XML.
	 */
	private void setSelection(int count, int size) {
		switch (count) {
		case 0:
			setCountChecks(true, false, false, false);
			break;
		case 1:
			setCountChecks(false, true, false, false);
			break;
		case 2:
			setCountChecks(false, false, true, false);
			break;
		case 3:
			setCountChecks(false, false, false, true);
			break;

		}

		switch (size) {
		case 0:
			setSizeChecks(true, false, false);
			break;
		case 1:
			setSizeChecks(false, true, false);
			break;
		case 2:
			setSizeChecks(false, false, true);
			break;
		}
	}

	private void setSizeChecks(boolean small, boolean middle, boolean big) {
		smallFishCheckBox.setChecked(small);
		middleFishCheckBox.setChecked(middle);
		// The big box is removed and never looked up for goldfish, so this guard avoids using the
		// null field.
		if (!isGoldFish)
			bigFishCheckBox.setChecked(big);
	}

	private void setCountChecks(boolean zero, boolean one, boolean two,
			boolean three) {
		zeroFishCheckBox.setChecked(zero);
		oneFishCheckBox.setChecked(one);
		twoFishCheckBox.setChecked(two);
		threeFishCheckBox.setChecked(three);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.fish_type_preference);

		// A missing extra makes toString() throw NullPointerException.
		fishName = getIntent().getCharSequenceExtra("fish_name").toString();
		prefs = getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		// A missing count reads as 0. A stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		fishCount = Integer.parseInt(prefs.getString(fishName, "0"));

		isGoldFish = fishName.contains("goldfish");

		if (isGoldFish) {
			// Goldfish default to size 0 (small), while other fish default to 2 (big), which
			// goldfish do not offer.
			sizeSetting = Integer.parseInt(prefs.getString(fishName + "_size",
					"0"));

			// goldfish have no big size option
			PreferenceCategory category = (PreferenceCategory) findPreference(getString(R.string.fish_size_key_key));
			Preference preference = findPreference(getString(R.string.big_fish_key));
			// This removes the big box from the size category before any lookups, so the later
			// findPreference for it is skipped.
			category.removePreference(preference);

		} else {
			sizeSetting = Integer.parseInt(prefs.getString(fishName + "_size",
					"2"));
		}

		zeroFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.zero_fish_key));
		zeroFishCheckBox.setOnPreferenceChangeListener(this);
		zeroFishCheckBox.setOnPreferenceClickListener(this);

		oneFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.one_fish_key));
		oneFishCheckBox.setOnPreferenceChangeListener(this);
		oneFishCheckBox.setOnPreferenceClickListener(this);

		twoFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.two_fish_key));
		twoFishCheckBox.setOnPreferenceChangeListener(this);
		twoFishCheckBox.setOnPreferenceClickListener(this);

		threeFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.three_fish_key));
		threeFishCheckBox.setOnPreferenceChangeListener(this);
		threeFishCheckBox.setOnPreferenceClickListener(this);

		smallFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.small_fish_key));
		smallFishCheckBox.setOnPreferenceChangeListener(this);
		smallFishCheckBox.setOnPreferenceClickListener(this);

		middleFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.middle_fish_key));
		middleFishCheckBox.setOnPreferenceChangeListener(this);
		middleFishCheckBox.setOnPreferenceClickListener(this);

		if (!isGoldFish) {
			bigFishCheckBox = (CheckBoxPreference) findPreference(getString(R.string.big_fish_key));
			bigFishCheckBox.setOnPreferenceChangeListener(this);
			bigFishCheckBox.setOnPreferenceClickListener(this);
		}

		// This runs after every box has been looked up, since setSelection writes to all of them.
		setSelection(fishCount, sizeSetting);

		// The flag is static, so the latest value read here is shared by every instance.
		purchased = prefs.getBoolean("buyAnyItem", false);
		if (!purchased) {
			if (FishTypeSettings.adBanner == null) {
				FishTypeSettings.adBanner = new PreferenceFooterAd(this,
						getString(R.string.banner_apid));
			}
			adBanner.attachToActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!purchased) {
			if (adCallback != null) {
				adCallback.reload();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!purchased) {
			if (adCallback != null) {
				adCallback.pause();
			}
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Each change opens its own editor and commits it in the matching branch.
		SharedPreferences.Editor edit = prefs.edit();
		if (preference instanceof CheckBoxPreference) {
			Log.d("", "fish_name: " + fishName);
			// Each box key maps to one stored value. For example, the two fish box writes "2"
			// under fishName, and the middle box writes "1" under fishName + "_size".
			if (preference.getKey().equals(
					getString(R.string.zero_fish_key))) {
				setCountChecks(true, false, false, false);
				edit.putString(fishName, "0");
				edit.commit();
			}else if (preference.getKey().equals(
					getString(R.string.one_fish_key))) {
				setCountChecks(false, true, false, false);
				edit.putString(fishName, "1");
				edit.commit();
			} else if (preference.getKey().equals(
					getString(R.string.two_fish_key))) {
				setCountChecks(false, false, true, false);
				edit.putString(fishName, "2");
				edit.commit();
			} else if (preference.getKey().equals(
					getString(R.string.three_fish_key))) {
				setCountChecks(false, false, false, true);
				edit.putString(fishName, "3");
				edit.commit();
			} else if (preference.getKey().equals(
					getString(R.string.small_fish_key))) {
				setSizeChecks(true, false, false);
				edit.putString(fishName + "_size", "0");
				edit.commit();
			} else if (preference.getKey().equals(
					getString(R.string.middle_fish_key))) {
				setSizeChecks(false, true, false);
				edit.putString(fishName + "_size", "1");
				edit.commit();
			} else if (preference.getKey().equals(
					getString(R.string.big_fish_key))) {
				setSizeChecks(false, false, true);
				edit.putString(fishName + "_size", "2");
				edit.commit();
			}
		}
		// Returning false keeps the framework from toggling the box itself. The setCountChecks and
		// setSizeChecks calls above are therefore the only source of the checked states.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The handle exists only after accept has been called, so the ad is not shown before then.
		if (!purchased) {
			if (adCallback != null) {
				adCallback.show();
			}
		}
	}

	@Override
	public void accept(Object obj) {
		this.adCallback = (AdLifecycle) obj;
	}
}
