/*
 * Shows the current scene theme as a drawable next to a list preference row. The stored name,
 * defaulting to "theme02", is read from "water_pool_prefs" each time the view is built.
 * setThemeName shows a name, stores it under this key, and both calls also set the list's value.
 * The overridden onClick does nothing, so tapping the row opens no list dialog and themes change
 * only through setThemeName.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class IconPreference extends ListPreference {
	private ImageView iconView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Context context;

	public IconPreference(Context context) {
		super(context);
		this.context = context;
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		prefs = this.context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public void showIcon(String resStr) {

		// iconView is null until onCreateView has run. Before that, showIcon does nothing,
		// including the setValue.
		if (super.getContext() != null
				&& super.getContext().getResources() != null && iconView != null
				&& super.getContext().getPackageName() != null) {
			int resId = super
					.getContext()
					.getResources()
					.getIdentifier(resStr, "drawable",
							super.getContext().getPackageName());
			iconView.setImageResource(resId);
			// The list value is kept equal to the name that is shown.
			setValue(resStr);
		}
	}

	/**
	 * Shows the theme and stores it under this key in "water_pool_prefs".
	 */
	public void setThemeName(String name) {
		showIcon(name);
		// The write happens even when showIcon skipped drawing because no view exists yet.
		prefsEditor.putString(getKey(), name);
		prefsEditor.commit();
	}

	@Override
	protected void onClick() {

	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		this.setWidgetLayoutResource(R.layout.icon_preference);
		View v = super.onCreateView(parent);
		iconView = (ImageView) v.findViewById(R.id.iconLayout);

		// The preferences and editor are fetched again, because the one-argument constructor never
		// sets them.
		prefs = context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		String themeKey = context.getString(R.string.pref_scene_theme_key);

		showIcon(prefs.getString(themeKey, "theme02"));
		return v;
	}

}
