/*
 * Shows a fish that is locked in the free version: the row displays the fish's icon, and tapping
 * it opens the full-version prompt instead of selecting anything. onCreateView installs the widget
 * layout, finds the ImageView and calls loadIcon straight away. This sets rootView and iconView
 * before loadIcon or onClick use them.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarevan.purewater.full.R;

public class FishIconFreePreference extends Preference {
	Context context;
	private View rootView;
	private ImageView iconView;

	public FishIconFreePreference(Context aContext) {
		super(aContext);
		context = aContext;
	}

	public FishIconFreePreference(Context aContext, AttributeSet anAttrs) {
		super(aContext, anAttrs);

		context = aContext;
	}

	public void loadIcon() {
		String pref = this.getKey();
		// the fish number is the 12th character of the key
		char fishNumber = pref.charAt(11);
		Resources resource = super.getContext().getResources();
		// Builds the drawable name from that single character, so a '4' there gives "fish_04". The
		// key must be at least 12 characters long, or charAt throws.
		int imgResourceId = resource.getIdentifier("fish_0" + fishNumber,
				"drawable", super.getContext().getPackageName());
		iconView.setImageResource(imgResourceId);
	}

	@Override
	public void onClick() {
		super.onClick();
		// Inflates the body and title with views from the row as layout parents but leaves them
		// unattached, and the positive button goes to FullVersionClickListener.
		AlertDialog.Builder lBuilder = new AlertDialog.Builder(context);
		FrameLayout fl = (FrameLayout) rootView
				.findViewById(R.id.fullVersionScroller);
		View textEntryView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.full_version, fl, false);
		lBuilder.setView(textEntryView);
		fl = (FrameLayout) rootView.findViewById(R.id.fullVersionTitle);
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
		setWidgetLayoutResource(R.layout.fish_icon_free_preference);

		rootView = super.onCreateView(parent);
		iconView = (ImageView) rootView.findViewById(R.id.iconLayout);
		loadIcon();
		return rootView;
	}
}
