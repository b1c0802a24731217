/*
 * Shows a fish icon, looked up by the preference key as a drawable name, and opens
 * FishTypeSettings when the row is tapped. The key is passed along as "fish_name" and becomes the
 * name under which that screen stores the fish's count and size. So a key names both the icon and
 * the stored settings.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class FishIconPreference extends Preference {
	private ImageView iconView;
	private Context context;

	private SharedPreferences prefs;

	public FishIconPreference(Context context) {
		super(context);
		this.context = context;
	}

	public FishIconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		prefs = this.context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);

	}

	public void loadIcon() {
		int resId = super.getContext().getResources()
				.getIdentifier(this.getKey(), "drawable",
						super.getContext().getPackageName());

		Log.d("", "the gold fish key is" + this.getKey());
		// loadIcon must only run after onCreateView has set iconView.
		iconView.setImageResource(resId);
	}

	@Override
	public void onClick() {
		super.onClick();
		Intent i = new Intent(context, FishTypeSettings.class);
		// FishTypeSettings reads this extra with getCharSequenceExtra and treats any key
		// containing "goldfish" as a goldfish.
		i.putExtra("fish_name", this.getKey());

		context.startActivity(i);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		this.setWidgetLayoutResource(R.layout.fish_icon_preference);
		View v = super.onCreateView(parent);
		iconView = (ImageView) v.findViewById(R.id.iconLayout);
		loadIcon();

		return v;
	}
}
