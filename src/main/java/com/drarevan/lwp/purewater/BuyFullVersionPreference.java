/*
 * Shows a settings row that, when tapped, opens a dialog promoting the full version instead of
 * changing a value. onCreateView installs the row's widget layout and keeps the resulting view in
 * rootView. onClick later uses that view's child frames as layout parents when it inflates the
 * dialog body and custom title. The custom background key gets its own body layout and every other
 * key gets the generic one. The positive button hands off to FullVersionClickListener, and the
 * negative button only dismisses.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarevan.purewater.full.R;

public class BuyFullVersionPreference extends Preference {
	/**
	 * Kept because onClick casts it to Activity to get a layout inflater, so this preference must
	 * be created with an Activity context.
	 */
	Context context;
	private View rootView;

	public BuyFullVersionPreference(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public BuyFullVersionPreference(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);

		context = aContext;
	}

	@Override
	public void onClick() {
		super.onClick();
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View textEntryView;
		if (getKey().equals(context.getString(R.string.pref_use_custom_bg_free_key))) {
			FrameLayout fl = (FrameLayout) rootView
					.findViewById(R.id.bgFullVersionScroller);
			textEntryView = inflater.inflate(R.layout.bg_full_version, fl,
					false);
		} else {
			FrameLayout fl = (FrameLayout) rootView
					.findViewById(R.id.fullVersionScroller);
			textEntryView = inflater.inflate(R.layout.full_version, fl, false);
		}
		lBuilder.setView(textEntryView);
		FrameLayout fl = (FrameLayout) rootView
				.findViewById(R.id.fullVersionTitle);
		View title = ((Activity) context).getLayoutInflater().inflate(
				R.layout.full_version_title, fl, false);
		lBuilder.setCustomTitle(title);
		lBuilder.setPositiveButton(R.string.full_version_getnow,
				new FullVersionClickListener(context));
		lBuilder.setNegativeButton(R.string.full_version_getnext,
				null);
		Dialog dlg = lBuilder.create();
		dlg.show();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		setWidgetLayoutResource(R.layout.buy_full_version_preference);

		rootView = super.onCreateView(parent);

		return rootView;
	}

}
