package com.drarevan.lwp.purewater;

import android.content.DialogInterface;

/**
 * The choice in IconPreference's theme dialog: applies the picked theme and closes the dialog.
 */
public class ThemeSelectListener implements DialogInterface.OnClickListener {
	private IconPreference preference;

	public ThemeSelectListener(IconPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		preference.applyTheme(preference.entryValues[which].toString());
		dialog.dismiss();
	}
}
