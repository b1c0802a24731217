/*
 * Checks that opening MainActivity at once requests the live wallpaper change screen with
 * LiveWallPaperService as the component, and that the activity then finishes itself.
 */
package com.drarevan.lwp.purewater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsThePreviewOfTheWallpaperAndFinishes() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() has already run onCreate through onResume, so the launch is recorded by now.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        ComponentName wallpaper = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(LiveWallPaperService.class.getName(), wallpaper.getClassName());
        assertTrue(activity.isFinishing());
    }
}
