/*
 * Presents the scene-theme choice as a list whose rows are drawn by IconThemeAdapter, with the
 * chosen theme's drawable shown in the settings row. onCreateView finds the icon view, registers
 * this object as its change listener and applies the current value at once. Every later change
 * also goes through applyTheme, which updates the icon, the ListPreference value and a copy in
 * "water_pool_prefs". When MyTab.simpleTabs is set, the entries are reordered once before the
 * dialog is built.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.full.R;

public class IconPreference extends ListPreference implements
		Preference.OnPreferenceChangeListener {
	private Context context;
	private ImageView iconView;
	private SharedPreferences prefs;
	/**
	 * Guards resortThemes, which gives a different result each time it runs: a second pass swaps
	 * the second and third entries back.
	 */
	private boolean themesSorted = false;
	/**
	 * Snapshot of the entry values, taken after any reordering in onCreateView.
	 */
	CharSequence[] entryValues;

	public IconPreference(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public IconPreference(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);

		context = aContext;
		prefs = context.getSharedPreferences("water_pool_prefs",
				Activity.MODE_PRIVATE);
	}

	/**
	 * Rearranges themes so that the free themes come first, followed by the
	 * full version themes.
	 * 
	 * <p>
	 * This is only for full version
	 */
	private void resortThemes() {
		Log.d("--------", "--------------- resortThemes() -----------------");
		CharSequence[] entries = getEntries();
		CharSequence[] values = getEntryValues();

		// Works on exactly five entries: the source arrays need at least five, and nothing past
		// the fifth is copied.
		CharSequence[] sortedEntries = new CharSequence[5];
		CharSequence[] sortedValues = new CharSequence[5];

		int index = 0;
		// Two passes keep the original order within each group, so entries a,b,c,d,e become
		// a,c,b,d,e.
		for (int i = 0; i < 5; i++) {
			if (i == 0 || i == 2) {
				sortedEntries[index] = entries[i];
				sortedValues[index++] = values[i];
			}
		}

		for (int i = 0; i < 5; i++) {
			if (i != 0 && i != 2) {
				sortedEntries[index] = entries[i];
				sortedValues[index++] = values[i];
			}
		}

		setEntries(sortedEntries);
		setEntryValues(sortedValues);
	}

	final void applyTheme(String theme) {
		Resources resource = super.getContext().getResources();
		int imgResourceId = resource.getIdentifier(theme, "drawable", super
				.getContext().getPackageName());
		iconView.setImageResource(imgResourceId);
		setValue(theme);

		Editor editor = prefs.edit();
		editor.putString(getKey(), theme);
		editor.commit();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.icon_preference);

		View rootView = super.onCreateView(parent);
		iconView = (ImageView) rootView.findViewById(R.id.iconLayout);

		setOnPreferenceChangeListener(this);
		onPreferenceChange(this, getValue());
		if (MyTab.simpleTabs && !themesSorted) {
			resortThemes();
			themesSorted = true;
		}

		entryValues = getEntryValues();

		return rootView;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		applyTheme((String) newValue);

		return true;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		ListAdapter listAdapter = new IconThemeAdapter(this, getContext(),
				getEntries());
		builder.setAdapter(listAdapter, this);
		builder.setSingleChoiceItems(listAdapter,
				findIndexOfValue(getValue()), new ThemeSelectListener(this));
		// With no positive button, a choice is made through the single-choice listener, and the
		// current value's index starts checked.
		builder.setPositiveButton(null, null);
	}

}
