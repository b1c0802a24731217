package com.drarevan.lwp.purewater;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.drarevan.lwp.purewater.settings.WaterSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start of the settings screens: opens SettingsActivity as the host does, prints the rows it shows,
 * taps its "Water" row, opens the screen that tap starts, and saves a PNG of each window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityExample {

    @Test
    public void openSettingsAndOneScreen() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        System.out.println("SettingsActivity shows:");
        Screens.print(settings.getPreferenceScreen(), "  ");
        Screens.save(settings, "settings-activity.png");

        Preference water = settings.findPreference("water_1st");
        water.getOnPreferenceClickListener().onPreferenceClick(water);
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        System.out.println("Tapping \"" + water.getTitle() + "\" starts " + started.getComponent().getClassName());

        PreferenceActivity screen = (PreferenceActivity) Robolectric
                .buildActivity(WaterSettings.class, started).setup().get();
        System.out.println("WaterSettings shows:");
        Screens.print(screen.getPreferenceScreen(), "  ");
        Screens.save(screen, "water-settings.png");
    }
}
