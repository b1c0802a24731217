package com.drarevan.lwp.purewater;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.drarevan.purewater.full.R;

/**
 * Opens the full edition's store page, from the "get full version" row or from the "get now"
 * button of an upgrade dialog.
 */
public class FullVersionClickListener implements Preference.OnPreferenceClickListener,
		DialogInterface.OnClickListener {
	private Context context;

	public FullVersionClickListener(Context context) {
		this.context = context;
	}

	private void openStorePage() {
		Uri uri = Uri.parse("market://details?id=" + context.getString(R.string.full_version_package));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		openStorePage();
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		openStorePage();
	}
}
