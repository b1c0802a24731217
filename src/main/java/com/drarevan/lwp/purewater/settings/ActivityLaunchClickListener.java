/*
 * On each click, builds an explicit intent from the stored context and class and starts it, then
 * returns true so the click counts as handled.
 */
package com.drarevan.lwp.purewater.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

/**
 * Preference click that starts the given activity.
 */
public class ActivityLaunchClickListener implements Preference.OnPreferenceClickListener {
	private Context context;
	private Class<?> activityClass;

	public ActivityLaunchClickListener(Context context, Class<?> activityClass) {
		this.context = context;
		this.activityClass = activityClass;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		context.startActivity(new Intent(context, activityClass));
		return true;
	}
}
