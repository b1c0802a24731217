/*
 * Binds each theme item to a row with its title, a preview image chosen by position, and a
 * purchase badge. The badge shows on rows from index 2 on while SettingsActivity.buyTheme is false
 * and is cleared otherwise. This matches the free-row rule in ThemeActivity.onItemClick. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.lwp.purewater.SettingsActivity;
import com.drarevan.purewater.full.R;

import java.util.List;

public class ThemeAdapter extends ArrayAdapter<MoreAppItem> {

	private Activity activity;
	private int layoutId;
	private List<MoreAppItem> themes;

	private MoreAppItem currentItem;
    /**
     * Preview images in the same order as ThemeActivity's themeKeys; a position past these six
     * entries would throw ArrayIndexOutOfBoundsException.
     */
    private int [] themeIconIds ={
    		R.drawable.theme01,
    		R.drawable.theme03,
    		R.drawable.theme02,
    		R.drawable.theme04,
    		R.drawable.theme05,
    		R.drawable.theme06
    };

	public ThemeAdapter(Activity context, int layoutId,
			List<MoreAppItem> themes) {
		super(context, layoutId, themes);
		this.activity = context;
		this.layoutId = layoutId;
		this.themes = themes;
	}

	public class ThemeViewHolder {
		public TextView titleView;
		private ImageView themeImage;
		private ImageView proImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ThemeViewHolder viewHolder;
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(layoutId, null);

			viewHolder = new ThemeViewHolder();
			view.setTag(viewHolder);

		} else {
			viewHolder = (ThemeViewHolder) view.getTag();
		}

		// Positions beyond the list are returned without binding.
		if (themes != null && position + 1 <= themes.size()) {
			currentItem = themes.get(position);
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.themeFreeTitle);
			viewHolder.themeImage = (ImageView) view
							.findViewById(R.id.themeFreeImage);	
			viewHolder.proImage = (ImageView) view
							.findViewById(R.id.themeFreeProImage);	
			

			// A blank or missing title leaves the recycled view's previous text in place.
			if (viewHolder.titleView != null && currentItem.getTitle() != null
					&& currentItem.getTitle().trim().length() > 0)
				viewHolder.titleView.setText(Html.fromHtml(currentItem
						.getTitle()));

			if(viewHolder.themeImage != null)
				viewHolder.themeImage.setImageResource(themeIconIds[position]);
			if(viewHolder.proImage != null)
			{
				// Clearing the drawable matters for recycled rows: a view that showed the badge
				// for row 4 and is reused for row 0 would otherwise keep it.
				if(position >=2 && !SettingsActivity.buyTheme)
					viewHolder.proImage.setImageResource(R.drawable.buy);
				else
					viewHolder.proImage.setImageDrawable(null);
			}
						
			
		}

		return view;
	}
}
