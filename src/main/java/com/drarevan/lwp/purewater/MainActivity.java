/*
 * Acts as a launcher that sends the user to the system's live wallpaper screen and then closes
 * itself. On Jelly Bean and later it opens the preview for LiveWallPaperService directly. On older
 * releases it opens the generic chooser and shows a centred toast telling the user to pick the app
 * by name.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.drarevan.purewater.full.R;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate and not cleared in this class, so getInstance returns null until the first
	 * launch.
	 */
	private static MainActivity instance;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = new Intent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(this, LiveWallPaperService.class));
		} else {
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			String msg = getResources().getString(
					R.string.wallpaper_selection_hint);
			Toast toast = Toast.makeText(this,
					msg + " \""
							+ getResources().getString(R.string.app_name) + "\"",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		finish();
	}
}
