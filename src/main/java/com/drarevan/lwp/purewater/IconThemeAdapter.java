/*
 * Adapter for a single-choice theme list that draws an icon to the left of each entry. The icon is
 * the drawable resource whose name equals the matching entry value of the owning IconPreference.
 */
package com.drarevan.lwp.purewater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of IconPreference's theme dialog: each entry with the drawable named by its value.
 */
public class IconThemeAdapter extends ArrayAdapter<CharSequence> {
	private IconPreference preference;

	public IconThemeAdapter(IconPreference preference, Context context, CharSequence[] entries) {
		super(context, android.R.layout.select_dialog_singlechoice, entries);
		this.preference = preference;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Resolves the name on every bind. An unknown name gives 0, and 0 as a compound drawable
		// means none, so that row shows text only. entryValues must be at least as long as the
		// entries.
		int imgResourceId = getContext().getResources().getIdentifier(
				preference.entryValues[position].toString(), "drawable", getContext().getPackageName());
		view.setCompoundDrawablesWithIntrinsicBounds(imgResourceId, 0, 0, 0);
		return view;
	}
}
