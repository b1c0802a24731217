/*
 * Shows a list-choice setting with an icon beside it and copies each chosen value into the
 * "water_pool_prefs" file. In onCreateView it registers itself as its own change listener and then
 * calls onPreferenceChange once with the current value. This sets the icon and the copy as soon as
 * the row is built.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class FishIconPreference extends ListPreference implements
		Preference.OnPreferenceChangeListener {
	private Context context;
	private ImageView iconView;
	private SharedPreferences prefs;

	public FishIconPreference(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public FishIconPreference(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);

		context = aContext;
		prefs = context.getSharedPreferences("water_pool_prefs",
				Activity.MODE_PRIVATE);
	}

	@Override
	public void onClick() {
		super.onClick();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.fish_icon_preference);

		View rootView = super.onCreateView(parent);
		iconView = (ImageView) rootView.findViewById(R.id.iconLayout);

		setOnPreferenceChangeListener(this);
		onPreferenceChange(this, getValue());

		return rootView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = (String) newValue;
		String pref = getKey();
		Resources resource = super.getContext().getResources();
		// The drawable is looked up by the preference key, not by the chosen value, so the icon is
		// the same whichever entry is picked.
		int imgResourceId = resource.getIdentifier(pref, "drawable", super
				.getContext().getPackageName());
		iconView.setImageResource(imgResourceId);

		setValue(value);

		Editor editor = prefs.edit();
		editor.putString(getKey(), value);
		editor.commit();

		// Returning true accepts the change, so a dialog selection is also stored by
		// ListPreference.
		return true;
	}

}
