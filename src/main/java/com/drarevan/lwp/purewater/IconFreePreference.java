/*
 * Shows the current scene theme as an icon without letting the user change it here: onClick does
 * nothing, so the list dialog never opens. When the row view is built, it reads the theme saved
 * under the scene-theme key in "water_pool_prefs" and falls back to "theme01". applyTheme then
 * shows that theme's drawable and writes the name back under this preference's own key.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class IconFreePreference extends ListPreference {
	private Context context;
	private ImageView iconView;
	private SharedPreferences prefs;

	public IconFreePreference(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public IconFreePreference(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);

		context = aContext;
		prefs = context.getSharedPreferences("water_pool_prefs",
				Activity.MODE_PRIVATE);
	}

	@Override
	protected void onClick() {
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.icon_preference);

		View rootView = super.onCreateView(parent);
		iconView = (ImageView) rootView.findViewById(R.id.iconLayout);

		applyTheme(context.getSharedPreferences("water_pool_prefs",
				Activity.MODE_PRIVATE).getString(
				context.getString(R.string.pref_scene_theme_key), "theme01"));

		return rootView;
	}

	public void applyTheme(String theme) {
		Resources resource = super.getContext().getResources();
		int imgResourceId = resource.getIdentifier(theme, "drawable", super
				.getContext().getPackageName());
		iconView.setImageResource(imgResourceId);
		// Stores the theme through ListPreference, while the editor below keeps a second copy in
		// the named file and saves it synchronously with commit.
		setValue(theme);

		Editor editor = prefs.edit();
		editor.putString(getKey(), theme);
		editor.commit();
	}
}
