/*
 * Draws one fish food choice row, with an icon and a label looked up by the preference key and a
 * check box. Two instances, one with a key containing "feed_type_02" and one without, register
 * their boxes in static fields so the pair behaves like radio buttons. A click sets
 * WaterWallpaper.feedType02Enabled and stores the same boolean under the feed type 02 key in
 * "water_pool_prefs". When the views are built, the pair is synced from that flag.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.lwp.purewater.WaterWallpaper;
import com.drarevan.purewater.full.R;

public class FishFoodIconPreference extends Preference {

	private ImageView iconView;
	private Context context;
	private TextView textView;
	private CheckBox checkBox;
	private SharedPreferences prefs;
	/**
	 * These are static, so the two rows can reach each other's box. They always hold the most
	 * recently built view for each type.
	 */
	private static CheckBox feedType02CheckBox;
	private static CheckBox feedType01CheckBox;

	public FishFoodIconPreference(Context context) {
		super(context);
		this.context = context;
	}

	public FishFoodIconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		prefs = this.context.getSharedPreferences("water_pool_prefs",
				Context.MODE_PRIVATE);

	}

	/**
	 * The key doubles as a drawable name. A key with no matching drawable gives the id 0.
	 */
	private void setIcon() {
		int resId = super
				.getContext()
				.getResources()
				.getIdentifier(this.getKey(), "drawable",
						super.getContext().getPackageName());
		iconView.setImageResource(resId);
	}

	/**
	 * The key is also used as a string resource name for the label.
	 */
	private void setLabel() {

		int resId = super
				.getContext()
				.getResources()
				.getIdentifier(this.getKey(), "string",
						super.getContext().getPackageName());

		Log.d("", "the gold fish key is" + this.getKey());
		textView.setText(resId);

	}

	@Override
	public void onClick() {
		super.onClick();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {

		this.setWidgetLayoutResource(R.layout.fishfood_type1_layout);
		View v = super.onCreateView(parent);

		iconView = (ImageView) v.findViewById(R.id.iconLayout);
		setIcon();

		textView = (TextView) v.findViewById(R.id.textView1);
		setLabel();

		checkBox = (CheckBox) v.findViewById(R.id.checkBox1);

		// Any key without "feed_type_02" is treated as the type 01 row.
		if (this.getKey().contains("feed_type_02")) {
			feedType02CheckBox = checkBox;
		} else {
			feedType01CheckBox = checkBox;
		}

		// The sync waits until both rows have built views. The first row built stays unsynced
		// until the second one arrives.
		if (feedType02CheckBox != null && feedType01CheckBox != null) {
			if (WaterWallpaper.feedType02Enabled) {
				feedType02CheckBox.setChecked(true);
				feedType01CheckBox.setChecked(false);
			} else {
				feedType02CheckBox.setChecked(false);
				feedType01CheckBox.setChecked(true);
			}
		}

		checkBox.setOnClickListener(new View.OnClickListener() {
			// The editor is created once per listener and reused on each click.
			SharedPreferences.Editor editor = prefs.edit();

			@Override
			public void onClick(View v) {
				// Clicking either box always checks that row and unchecks the other, so clicking
				// an already checked box keeps it checked.
				if (FishFoodIconPreference.this.getKey().contains("feed_type_02")) {
					WaterWallpaper.feedType02Enabled = true;
					feedType02CheckBox.setChecked(true);
					feedType01CheckBox.setChecked(false);
					editor.putBoolean(context.getString(R.string.pref_feed_type_02_key), true);
					editor.commit();
				} else {
					WaterWallpaper.feedType02Enabled = false;
					feedType02CheckBox.setChecked(false);
					feedType01CheckBox.setChecked(true);
					editor.putBoolean(context.getString(R.string.pref_feed_type_02_key), false);
					editor.commit();
				}
				
			}
		});
		return v;
	}

}
