/*
 * Puts the shared settings banner inside a preference row. The XML constructor reads "buyAnyItem"
 * from "water_pool_prefs" into the static purchased flag. When the row's view is built, it hands
 * its RelativeLayout to EnvironmentSettings.adBanner and shows it. It depends on
 * EnvironmentSettings.onCreate having already set the static adBanner and smallScreen fields. If
 * adBanner is still null at that point, the row is left empty.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarevan.lwp.purewater.ScreenConfig;
import com.drarevan.purewater.full.R;

/**
 * Preference row that hosts the shared settings banner inside its layout, shown only when nothing
 * was bought, the screen is not small and it uses an inline banner.
 */
public class EnvironmentAdsPreference extends Preference {

	private RelativeLayout adsLayout;
	/**
	 * Static, so it is shared by every instance. Only the two-argument constructor refreshes it;
	 * the one-argument constructor leaves the last value in place.
	 */
	public static boolean purchased = false;
	private SharedPreferences waterPoolPrefs;
	private Context context;
	private SharedPreferences prefs;

	public EnvironmentAdsPreference(Context context) {
		super(context);
		this.context = context;
	}

	public EnvironmentAdsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		prefs = this.context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);

		waterPoolPrefs = context.getSharedPreferences(
				"water_pool_prefs", Context.MODE_PRIVATE);
		purchased = waterPoolPrefs.getBoolean("buyAnyItem", false);
	}

	@Override
	public void onClick() {
		super.onClick();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		View v = super.onCreateView(parent);
		adsLayout = (RelativeLayout) v
				.findViewById(R.id.adspreferenceLayout);


		// This is the inline case only. EnvironmentSettings.onResume shows the banner for the
		// opposite screen case, so across the two classes only one of them calls show.
		if (EnvironmentSettings.adBanner != null && !purchased && EnvironmentSettings.smallScreen != true && ScreenConfig.useInlineBanner(context)) {
			EnvironmentSettings.adBanner.setContainer(adsLayout);
			EnvironmentSettings.adBanner.show();
		}
		return v;
	}
}
