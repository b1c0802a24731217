package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;

import com.drarevan.lwp.purewater.settings.WaterSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        print(settings.getPreferenceScreen(), "  ");
        save(settings, "settings-activity.png");

        Preference water = settings.findPreference("water_1st");
        water.getOnPreferenceClickListener().onPreferenceClick(water);
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        System.out.println("Tapping \"" + water.getTitle() + "\" starts " + started.getComponent().getClassName());

        PreferenceActivity screen = (PreferenceActivity) Robolectric
                .buildActivity(WaterSettings.class, started).setup().get();
        System.out.println("WaterSettings shows:");
        print(screen.getPreferenceScreen(), "  ");
        save(screen, "water-settings.png");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            System.out.println(indent + (p.getTitle() == null ? "(ad row)" : p.getTitle())
                    + (p.getKey() == null ? "" : "  [" + p.getKey() + "]")
                    + (p.isEnabled() || p instanceof PreferenceGroup ? "" : "  (disabled)"));
            if (p instanceof PreferenceGroup && !(p instanceof android.preference.PreferenceScreen)) {
                print((PreferenceGroup) p, indent + "  ");
            }
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = 480, h = 1600;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
