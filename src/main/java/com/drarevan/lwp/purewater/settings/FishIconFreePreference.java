/*
 * Shows a fish icon next to a free-fish preference row. The drawable is chosen from the preference
 * key each time the view is built. The key "gold_free_fish" maps to goldfish_02. Every other key
 * maps to fish_0 followed by its twelfth character.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class FishIconFreePreference extends Preference {
	private ImageView iconView;
	private Context context;
	private String settingsTag = "LiveWallPaperSettings";
	private View v;

	public FishIconFreePreference(Context context) {
		super(context);
		this.context = context;
	}

	public FishIconFreePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public void loadIcon() {
		int resId;
		// Only this exact key takes the goldfish icon.
		if (this.getKey().equals("gold_free_fish")) {
			resId = super.getContext().getResources()
					.getIdentifier("goldfish_02", "drawable",
							super.getContext().getPackageName());
		} else {
			// the character at index 11 of the key selects the fish drawable
			char num = this.getKey().charAt(11);
			// For example, a key whose twelfth character is 4 loads fish_04. Keys shorter than
			// twelve characters make charAt throw StringIndexOutOfBoundsException.
			resId = super.getContext()
					.getResources()
					.getIdentifier("fish_0" + num, "drawable",
							super.getContext().getPackageName());
		}

		iconView.setImageResource(resId);
	}

	@Override
	public void onClick() {
		super.onClick();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		this.setWidgetLayoutResource(R.layout.fish_icon_free_preference);
		v = super.onCreateView(parent);

		iconView = (ImageView) v.findViewById(R.id.iconLayout);

		loadIcon();
		return v;
	}

}
