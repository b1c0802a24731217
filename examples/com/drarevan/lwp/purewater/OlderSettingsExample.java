package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.ListView;

import com.drarevan.lwp.purewater.moreapp.ThemeFreeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        print(settings.getPreferenceScreen(), "  ");
        save(settings, "live-wallpaper-settings.png");

        ThemeFreeActivity themes = Robolectric.buildActivity(ThemeFreeActivity.class).setup().get();
        ListView list = (ListView) themes.findViewById(com.drarevan.purewater.full.R.id.moreAppList);
        System.out.println("ThemeFreeActivity shows " + list.getAdapter().getCount() + " themes");
        save(themes, "theme-free-activity.png");
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            System.out.println(indent + p.getTitle() + (p.getKey() == null ? "" : "  [" + p.getKey() + "]")
                    + (p.isEnabled() || p instanceof PreferenceCategory ? "" : "  (disabled)"));
            if (p instanceof PreferenceGroup) {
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
