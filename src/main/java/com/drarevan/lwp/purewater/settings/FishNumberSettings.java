/*
 * Shows the pref layout as a plain activity, with no logic of its own.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.os.Bundle;

import com.drarevan.purewater.full.R;

public class FishNumberSettings extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref);
	}
}
