package com.drarevan.lwp.purewater.setting;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevan.purewater.full.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Start: MyTab opens on the main list, the water page is opened, a wave strength is picked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsHubExample {
    @Test
    public void run() throws Exception {
        MyTab tab = Robolectric.buildActivity(MyTab.class).setup().get();
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        System.out.println("Main list:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + i + " " + ((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("text"));
        }
        shadowOf(list).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Page: " + tab.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass().getSimpleName());
        list = (ListView) tab.findViewById(R.id.list_view);
        shadowOf(list).performItemClick(0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        System.out.println("Dialog: " + dialog.getTitle());
        dialog.clickOnItem(2);
        System.out.println("pref_water_strength = " + tab.getSharedPreferences("water_pool_prefs", 0)
                .getString("pref_water_strength", "(unset)"));

        View decor = tab.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/settings-hub.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
