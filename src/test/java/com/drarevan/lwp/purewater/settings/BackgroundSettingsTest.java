/*
 * Tests the BackgroundSettings preference screen. The custom background row stays locked until its
 * SKU is paid, and a picked image is checked before its path is stored. A purchase is paid only
 * while the SKU is in Inventory.PAID_BY_TESTS, and a paid purchase makes the screen start itself
 * again, so the test builds a second activity from that intent. Images are written into a
 * TemporaryFolder with ImageIO, and NoPathProvider answers a content Uri that has no path column.
 */
package com.drarevan.lwp.purewater.settings;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.drarevan.lwp.purewater.WallpaperHost;
import com.drarevan.lwp.purewater.WaterWallpaper;
import com.drarevan.purewater.full.R;
import com.thirdparty.sdk.billing.util.Inventory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.drarevan.lwp.purewater.PreferenceTap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSettingsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("water_pool_prefs", Context.MODE_PRIVATE);

    @Test
    public void buyRowEndsUnpaid() {
        BackgroundSettings bg = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        // While unpaid, the real row is absent and only the _free row is shown.
        assertNull(bg.findPreference("pref_use_custom_bg"));
        tap(bg, "pref_use_custom_bg_free");
        // With nothing in PAID_BY_TESTS, the tap starts no activity, does not finish the screen
        // and leaves buyBackground false.
        assertNull(Shadows.shadowOf(bg).getNextStartedActivity());
        assertFalse(bg.isFinishing());
        assertFalse(prefs.getBoolean("buyBackground", false));
    }

    private File image(String name, int w, int h) throws Exception {
        File file = folder.newFile(name);
        // The bytes are PNG because of the "png" argument, whatever the file name, so photo.gif is
        // PNG data under a .gif name.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A picker's provider that has no file path column. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with only a _display_name column, so nothing can read a file path from it.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_display_name"});
            cursor.addRow(new Object[] {"photo.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedImageIsCheckedAndStored() throws Exception {
        BackgroundSettings unpaid = Robolectric.buildActivity(BackgroundSettings.class).setup().get();
        // The SKU is paid only during this tap; the finally block empties the set so that later
        // purchases end unpaid.
        Inventory.PAID_BY_TESTS.add(unpaid.getString(R.string.SKU_background));
        try {
            tap(unpaid, "pref_use_custom_bg_free"); // bought: the screen restarts itself
        } finally {
            Inventory.PAID_BY_TESTS.clear();
        }
        Intent restart = Shadows.shadowOf(unpaid).getNextStartedActivity();
        // The screen rebuilt from the restart intent now shows the paid row.
        BackgroundSettings bg = Robolectric.buildActivity(BackgroundSettings.class, restart).setup().get();
        tap(bg, "pref_use_custom_bg");
        // Turning on the custom background and then tapping pref_custom_bg starts the image
        // picker.
        tap(bg, "pref_custom_bg");
        ShadowActivity shadow = Shadows.shadowOf(bg);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The wallpaper, once created, knows the GPU's largest texture.
        WallpaperHost host = new WallpaperHost(480, 800);
        // 2048 is what the GL20 in FakeGL20 reports for GL_MAX_TEXTURE_SIZE.
        assertEquals(2048, WaterWallpaper.maxTextureSize);
        // Registers NoPathProvider under the authority "nopath" used by the third pick.
        Robolectric.buildContentProvider(NoPathProvider.class).create("nopath");
        // Each pick is paired with its expected toast: the .gif name and the pathless content Uri
        // get the format warning, 4096 pixels is over 2048 so it gets the size warning, and the 32
        // by 32 PNG is accepted with no toast.
        Object[][] picks = {
                {Uri.fromFile(image("photo.gif", 8, 8)), R.string.warning_bg_format},
                {Uri.fromFile(image("big.png", 4096, 16)), R.string.warning_texture_is_big},
                {Uri.parse("content://nopath/images/1"), R.string.warning_bg_format},
                {Uri.fromFile(image("small.png", 32, 32)), null}};
        for (Object[] p : picks) {
            // A reset before each pick means showedToast sees only this pick's toast.
            ShadowToast.reset();
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData((Uri) p[0]));
            if (p[1] != null) {
                assertTrue(ShadowToast.showedToast(bg.getString((Integer) p[1])));
            }
        }
        host.destroy();
        // The stored path must be small.png, the last pick and the only one accepted, and the
        // custom background must be on.
        assertEquals(new File(folder.getRoot(), "small.png").getPath(), prefs.getString("pref_custom_bg", null));
        assertTrue(prefs.getBoolean("pref_use_custom_bg", false));
    }
}
