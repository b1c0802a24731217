/*
 * A preference row that hosts the background screen's banner ad. When the row's view is built, it
 * passes its RelativeLayout to the static banner held by BackgroundSettings and shows it there. It
 * does this only if the banner exists, no purchase is recorded, the screen is not small, and the
 * embedded-ad variant applies. The purchase flag is read from "water_pool_prefs" only by the
 * constructor that takes an AttributeSet.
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

public class BackgroundSettingAdsPreference extends Preference {
	private Context context;
	private SharedPreferences prefs;
	private RelativeLayout layout;
	private SharedPreferences sharedPrefs;
	/**
	 * Static, so every instance shares it; the single-argument constructor does not refresh it and
	 * leaves whatever value was last read.
	 */
	public static boolean boughtAnyItem = false;
	
	public BackgroundSettingAdsPreference(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public BackgroundSettingAdsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		prefs = this.context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
		
		sharedPrefs = context.getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);
		boughtAnyItem = sharedPrefs.getBoolean("buyAnyItem", false);
	}
	
	@Override
	public void onClick() {
		super.onClick();
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		// The inflated row layout must contain this id, because the cast and the setContainer call
		// below depend on it.
		layout = (RelativeLayout)view.findViewById(R.id.adspreferenceLayout);
		
		// The banner is null until BackgroundSettings.onCreate creates it, and it is only created
		// when no purchase is recorded.
		if (BackgroundSettings.adBanner != null && !boughtAnyItem && !BackgroundSettings.smallScreen && ScreenConfig.isEmbeddedAdVariant(context)) {
			BackgroundSettings.adBanner.setContainer(layout);
			BackgroundSettings.adBanner.show();
		}
		
		return view;
	}
}
