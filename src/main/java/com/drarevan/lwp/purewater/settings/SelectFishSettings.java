/*
 * Fish selection screen. Its koi_fish_2st entry opens KoiFishSettings, and it manages the same
 * banner arrangement as the other settings screens. onCreate reads buyAnyItem and the screen size
 * into static flags. Without a purchase it creates the banner once, inline on large screens that
 * use inline ads and as a footer otherwise. The footer variant is driven through the ad controller
 * in the lifecycle methods.
 */
package com.drarevan.lwp.purewater.settings;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ads.mediation.AdBase;
import com.ads.mediation.AdCallback;
import com.ads.mediation.AdLifecycle;
import com.ads.mediation.BottomBannerAd;
import com.ads.mediation.PreferenceFooterAd;
import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

public class SelectFishSettings extends PreferenceActivity  implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, AdCallback
{
	private SharedPreferences prefs;
	private Preference koiFishLink;
	private AdLifecycle adController;

	/**
	 * The three statics are shared with SelectFishAdsPreference, which reads bannerAd and
	 * smallScreen while building its row.
	 */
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
		addPreferencesFromResource(R.xml.select_fish_preference);

		// Tapping this entry starts KoiFishSettings through ActivityLaunchClickListener.
		this.koiFishLink = findPreference("koi_fish_2st");
		this.koiFishLink.setOnPreferenceClickListener(new ActivityLaunchClickListener(this,
				KoiFishSettings.class));

		this.prefs = getSharedPreferences("water_pool_prefs", MODE_PRIVATE);
		// These are static fields written through this; every instance shares the values.
		this.purchased = this.prefs.getBoolean("buyAnyItem", false);
		this.smallScreen = ScreenConfig.isSmallScreen(this);

		if(!this.purchased){
			if (SelectFishSettings.bannerAd == null) {
				// Decides the banner type only the first time; later visits keep whichever banner
				// was created first.
				if(!this.smallScreen && ScreenConfig.usesInlineAds(this)){
					SelectFishSettings.bannerAd = new BottomBannerAd(getApplicationContext(), getString(R.string.banner_apid), AdBase.SIZE_MEDIUM_RECTANGLE);
				}else {
					SelectFishSettings.bannerAd = new PreferenceFooterAd(this, getString(R.string.banner_apid));
				}
			}
			SelectFishSettings.bannerAd.attachToActivity(this);
		}
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}
	/**
	 * Not registered on any preference in this class; it is present only for the listener
	 * interface.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Only the footer banner is shown from here; the inline one is shown by
		// SelectFishAdsPreference.
		if((this.smallScreen||!ScreenConfig.usesInlineAds(this))&&!this.purchased && this.adController!=null) {
			this.adController.show();
			return;
		}
	}
	/**
	 * Reload and pause run for either banner type, unlike show in onResume.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(!this.purchased && this.adController!=null) {
			this.adController.reload();
		}
	}
	protected void onPause() {
		super.onPause();
		if(!this.purchased && this.adController!=null) {
			this.adController.pause();
		}
	}
}
