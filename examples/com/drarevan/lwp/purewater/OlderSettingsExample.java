package com.drarevan.lwp.purewater;

import android.widget.ListView;

import com.drarevan.lwp.purewater.moreapp.ThemeFreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start of the older settings screens: opens LiveWallPaperSettings and ThemeFreeActivity as the host
 * does, prints what each shows and saves a PNG of each window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderSettingsExample {

    @Test
    public void openOlderScreens() throws Exception {
        LiveWallPaperSettings settings = Robolectric.buildActivity(LiveWallPaperSettings.class).setup().get();
        System.out.println("LiveWallPaperSettings (" + settings.getTitle() + ") shows:");
        Screens.print(settings.getPreferenceScreen(), "  ");
        Screens.save(settings, "live-wallpaper-settings.png");

        ThemeFreeActivity themes = Robolectric.buildActivity(ThemeFreeActivity.class).setup().get();
        ListView list = (ListView) themes.findViewById(com.drarevan.purewater.full.R.id.moreAppList);
        System.out.println("ThemeFreeActivity shows " + list.getAdapter().getCount() + " themes");
        Screens.save(themes, "theme-free-activity.png");
    }
}
