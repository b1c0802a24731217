/*
 * A preference row that hosts the camera screen's banner ad. When its view is built, it passes its
 * RelativeLayout to the static banner held by CameraSettings and shows it there. It does this only
 * if the banner exists, no purchase is recorded, the screen is not small, and the embedded-ad
 * variant applies. The purchase flag is read from "water_pool_prefs" only by the constructor that
 * takes an AttributeSet.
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

public class CameraAdsPreference extends Preference {
	private Context context;
	private SharedPreferences prefs;
	private RelativeLayout layout;
	private SharedPreferences sharedPrefs;
	/**
	 * Static and shared by every instance; the single-argument constructor leaves it at whatever
	 * value was last read.
	 */
	public static boolean boughtAnyItem = false;
	
	public CameraAdsPreference(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public CameraAdsPreference(Context context, AttributeSet attrs) {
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
		layout = (RelativeLayout)view.findViewById(R.id.adspreferenceLayout);
		
		// The banner is null until CameraSettings.onCreate creates it, and it is only created when
		// no purchase is recorded.
		if (CameraSettings.adBanner != null && !boughtAnyItem && !CameraSettings.smallScreen && ScreenConfig.isEmbeddedAdVariant(context)) {
			CameraSettings.adBanner.setContainer(layout);
			CameraSettings.adBanner.show();
		}
		
		return view;
	}
}
