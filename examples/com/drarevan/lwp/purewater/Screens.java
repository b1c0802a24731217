/*
 * Helpers shared by the screen examples, and the two are independent. print walks a preference
 * tree depth-first and writes one line per row, indenting each nested group two more spaces. save
 * forces a fixed-size layout of an activity's window, draws it into a bitmap and writes that
 * bitmap as a PNG under target/. The activity must already be set up so that its decor view
 * exists.
 */
package com.drarevan.lwp.purewater;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** What the screen examples share: printing a preference tree and saving a window as a PNG. */
public final class Screens {
    private Screens() {
    }

    /**
     * Recurses into every nested PreferenceGroup, categories included. A row with no title prints
     * as "(ad row)" and a key is shown in brackets. Categories never get the "(disabled)" mark,
     * whatever isEnabled reports for them.
     */
    public static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            System.out.println(indent + (p.getTitle() == null ? "(ad row)" : p.getTitle())
                    + (p.getKey() == null ? "" : "  [" + p.getKey() + "]")
                    + (p.isEnabled() || p instanceof PreferenceCategory ? "" : "  (disabled)"));
            if (p instanceof PreferenceGroup) {
                print((PreferenceGroup) p, indent + "  ");
            }
        }
    }

    /** Lays the window out at 480x1600 and saves it as target/NAME. */
    public static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = 480, h = 1600;
        // EXACTLY specs force the decor to 480x1600 whatever size its content asks for. Measure
        // and layout must run before draw, or the view has no size and the bitmap stays blank.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name);
        // Creates target/ on the first save. The result is ignored, so a directory that already
        // exists is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getPath());
    }
}
