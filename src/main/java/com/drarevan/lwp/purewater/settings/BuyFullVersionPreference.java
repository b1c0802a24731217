/*
 * A preference row whose widget area is filled from the buy_full_version_preference layout; clicks
 * get the standard Preference handling.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drarevan.purewater.full.R;

public class BuyFullVersionPreference extends Preference {
	private View view;
	private Context context;
	
	public BuyFullVersionPreference(Context context) {
		super(context);
		
		this.context = context;
	}
	
	public BuyFullVersionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
	}
	
	@Override
	public void onClick() {
		super.onClick();
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		// Set before super.onCreateView so that the base class inflates this layout into the row
		// it builds.
		setWidgetLayoutResource(R.layout.buy_full_version_preference);
		
		view = super.onCreateView(parent);
		
		return view;
	}
}
