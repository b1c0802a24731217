/*
 * Binds MoreAppItem entries to list rows, filling a title, a description and an icon for each. A
 * row view is inflated only when no recycled view is offered, and its holder travels with it as
 * the view's tag. The icon is picked from iconIds by position, so that array's order must follow
 * the item order built by MoreAppActivity.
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

import com.drarevan.purewater.full.R;

import java.util.List;

public class MoreAppAdapter extends ArrayAdapter<MoreAppItem> {

	private Activity activity;
	private int layoutId;
	private List<MoreAppItem> items;

	private MoreAppItem currentItem;
    /**
     * One icon per row, in the same order as the app triples in MoreAppActivity; a position past
     * its seven entries would throw ArrayIndexOutOfBoundsException.
     */
    private int [] iconIds ={
    		R.drawable.more_app_icon_01,
    		R.drawable.more_app_icon_07,
    		R.drawable.more_app_icon_03,
    		R.drawable.more_app_icon_06,
    		R.drawable.more_app_icon_04,
    		R.drawable.more_app_icon_05,
    		R.drawable.more_app_icon_02
    };

	public MoreAppAdapter(Activity context, int layoutId,
			List<MoreAppItem> items) {
		super(context, layoutId, items);
		this.activity = context;
		this.layoutId = layoutId;
		this.items = items;
	}

	public class MoreAppViewHolder {
		public TextView titleView;
		public TextView descriptionView;
		private ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MoreAppViewHolder viewHolder;
		// A null convertView means there is no recycled row, so a new one is inflated and tagged
		// with an empty holder.
		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(layoutId, null);

			viewHolder = new MoreAppViewHolder();
			view.setTag(viewHolder);

		} else {
			viewHolder = (MoreAppViewHolder) view.getTag();
		}

		// Positions past the end of the list are returned unbound.
		if (items != null && position + 1 <= items.size()) {
			currentItem = items.get(position);
			// The holder's views are looked up again on every bind, so each bind sees the views of
			// the current row layout.
			viewHolder.titleView = (TextView) view
					.findViewById(R.id.moreAppTitle);

			viewHolder.descriptionView = (TextView) view
					.findViewById(R.id.moreAppDesc);
			
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.moreAppImage);			

			// Blank or missing text leaves whatever the recycled view last showed; non-blank text
			// is parsed as HTML.
			if (viewHolder.titleView != null && currentItem.getTitle() != null
					&& currentItem.getTitle().trim().length() > 0)
				viewHolder.titleView.setText(Html.fromHtml(currentItem
						.getTitle()));

			
			if (viewHolder.descriptionView != null
					&& currentItem.getDescription() != null
					&& currentItem.getDescription().trim().length() > 0)
				viewHolder.descriptionView.setText(Html.fromHtml(currentItem
						.getDescription()));
			
			if(viewHolder.imageView != null)
				viewHolder.imageView.setImageResource(iconIds[position]);

		}

		return view;
	}
}
