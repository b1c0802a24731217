/*
 * Binds a list of SettingsItem rows into an inflated row layout that holds a title, an icon and a
 * check box. Each row view is reused through a ViewHolder stored as the view's tag. Each bound row
 * gets its label rendered as HTML, then shows either the icon (enabled items) or a check box set
 * from isVisible (other items).
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.util.List;

public class ChestListAdapter extends ArrayAdapter<SettingsItem> {
	private int layoutResId;
	/**
	 * Overwritten on every bound getView call, so it only holds the item of the row being bound at
	 * that moment.
	 */
	private SettingsItem currentItem;
	private List<SettingsItem> items;
	private Activity activity;
	/**
	 * Caches the three child views of a row so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView title;
		public ImageView icon;
		public CheckBox checkBox;
	}
	public ChestListAdapter(Activity activity, int layoutResource, List<SettingsItem> objects) {
		super(activity,layoutResource, objects);
		this.activity = activity;
		this.layoutResId = layoutResource;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;
		ViewHolder holder;

		if (convertView == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent means the XML root's layout params are not resolved
			// against the list.
			convertView = inflater.inflate(this.layoutResId, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.chestTitle);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.chestCheckBox);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.chestSettingImagePro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Equivalent to position < size. A null list or an out-of-range position returns the row
		// unbound; for example, position 3 in a 3-item list skips binding.
		if (this.items != null
				&& (position + 1 <= this.items.size())) {

			this.currentItem =  this.items.get(position);

			// A null, empty or whitespace-only label leaves the title untouched, so a reused row
			// keeps whatever text it showed before.
			if (holder.title != null && currentItem.getLabel() != null
					&& currentItem.getLabel().trim().length() > 0) {
				holder.title.setText(Html.fromHtml(currentItem.getLabel()));
			}
			// the check area shows the icon instead of the check box
			if (this.items.get(position).isEnabled()) {
				holder.checkBox.setVisibility(View.GONE);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				// Only rows that show the check box get a checked state, taken from isVisible.
				holder.checkBox.setChecked(currentItem.isVisible());
			}

		}
		return convertView;
	}
}
