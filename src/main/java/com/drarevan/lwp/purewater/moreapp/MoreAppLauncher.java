/*
 * Opens MoreAppActivity from the stored Context when a preference or any dialog button is clicked.
 * List-item clicks are accepted but do nothing.
 */
package com.drarevan.lwp.purewater.moreapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

public class MoreAppLauncher implements DialogInterface.OnClickListener, 
Preference.OnPreferenceClickListener ,AdapterView.OnItemClickListener{
	private Context context;
	
	public MoreAppLauncher(Context context) {
		this.context = context;
	}
	
	private void launchMoreApp() {
		Intent intent = new Intent(context, MoreAppActivity.class);
		// The Intent sets no FLAG_ACTIVITY_NEW_TASK, so the Context given to the constructor is
		// expected to be an activity.
		context.startActivity(intent);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		launchMoreApp();
		// Returning true marks the preference click as handled.
		return true;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		launchMoreApp();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long packageId) {
	}

}
