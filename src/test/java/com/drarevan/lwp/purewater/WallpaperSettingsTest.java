/*
 * Robolectric tests that write settings into water_pool_prefs, start LiveWallPaperService through
 * WallpaperHost, and read the wallpaper's private fields to see what it made of them. The settings
 * covered are rain rate, fish, turtles and frogs, themes with their shadow and reflection passes,
 * a custom background, scroll modes and the ad banner. A setting changed after start takes effect
 * only through host.reload, which hides and then shows the wallpaper. Each test builds its own
 * host and the After method destroys it, so every test must create one.
 */
package com.drarevan.lwp.purewater;

import static com.drarevan.lwp.purewater.WallpaperHost.get;
import static com.drarevan.lwp.purewater.WallpaperHost.key;
import static com.drarevan.lwp.purewater.WallpaperHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.drarevan.lwp.purewater.creatures.Creature;
import com.drarevan.lwp.purewater.creatures.CreatureGroup;
import com.drarevan.lwp.purewater.creatures.GroupManager;
import com.drarevan.lwp.purewater.floaters.FloatingObject;
import com.drarevan.lwp.purewater.scenes.Theme;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.lwp.purewater.setting.StorePurchase;
import com.drarevan.purewater.full.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the wallpaper makes of its settings, driven through LiveWallPaperService as the host drives it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    private WallpaperHost host;
    /**
     * One editor per test; each commit writes only the puts made since the last commit.
     */
    private final SharedPreferences.Editor edit = prefs().edit();

    @Before
    public void touchesOn() {
        // lastFishIndex is static, so it is reset to -1 before each test to stop one test's value
        // from reaching the next.
        SettingsActivity.lastFishIndex = -1;
    }

    @After
    public void destroy() {
        host.destroy();
    }

    /** Scale of each fish shown, group by group. */
    private static List<List<Float>> shownFish(GroupManager pool) {
        List<List<Float>> shown = new ArrayList<>();
        for (CreatureGroup group : pool.getGroups()) {
            List<Float> scales = new ArrayList<>();
            // Only the first getPopulation creatures are read, and of those only the ones not
            // hidden.
            for (int i = 0; i < group.getPopulation(); i++) {
                Creature fish = group.getCreatures().get(i);
                if (!fish.hidden) {
                    scales.add(fish.scale);
                }
            }
            shown.add(scales);
        }
        return shown;
    }

    /** Meshes the wallpaper holds on the GPU. */
    private static int meshes() {
        // libGDX keeps managed meshes in a static map per application, read here by reflection to
        // count the live ones.
        Map<Application, Array<Mesh>> meshes = ReflectionHelpers.getStaticField(Mesh.class, "meshes");
        return meshes.get(Gdx.app).size;
    }

    @Test
    public void rainRipplesAtTheSetRate() {
        edit.putString(key(R.string.pref_scene_rain_speed_key), "3").commit();
        host = new WallpaperHost(480, 800);
        List<Long> drops = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // lastSpawnTime changes when a drop spawns; sampling it 60 times at 25 ms covers about
            // 1.5 s and collects the distinct spawn times.
            long last = get(host.wallpaper, "lastSpawnTime");
            if (drops.isEmpty() || drops.get(drops.size() - 1) != last) {
                drops.add(last);
            }
            WallpaperHost.waitMs(25);
        }
        assertTrue(drops.size() >= 3);
        for (int i = 1; i < drops.size(); i++) {
            // At speed 3 there are at least three drops, each more than 300 ms after the one
            // before.
            assertTrue(drops.get(i) - drops.get(i - 1) > 300);
        }

        edit.putString(key(R.string.pref_scene_rain_speed_key), "0").commit();
        host.reload();
        long last = get(host.wallpaper, "lastSpawnTime");
        // At speed 0 no drop spawns within 700 ms, so the time stays the same.
        WallpaperHost.waitMs(700);
        assertEquals(last, (long) get(host.wallpaper, "lastSpawnTime"));
    }

    @Test
    public void fishFromTheNumberSettingAndFromCustomCountsAndSizes() {
        edit.putString(key(R.string.pref_fish_number_key), "5").commit();
        host = new WallpaperHost(480, 800);
        int shown = 0;
        for (List<Float> group : shownFish(get(host.wallpaper, "fishPool"))) {
            shown += group.size();
        }
        // The number from the setting is spread over the groups, so only the total is checked.
        assertEquals(5, shown);

        // Kind 1 gets two fish at size 0, kind 3 one fish at size 2 and kind 2 none; with leaves
        // off, the sprite draws counted below come to the three fish.
        edit.putBoolean(key(R.string.pref_enable_fish_custom_key), true)
                .putString(key(R.string.pref_fish_01_key), "2").putString(key(R.string.pref_fish_01_size_key), "0")
                .putString(key(R.string.pref_fish_03_key), "1").putString(key(R.string.pref_fish_03_size_key), "2")
                .putBoolean(key(R.string.pref_scene_show_leaf_key), false).commit();
        host.reload();
        List<List<Float>> custom = shownFish(get(host.wallpaper, "fishPool"));
        assertEquals(2, custom.get(0).size());
        assertEquals(0, custom.get(1).size());
        assertEquals(1, custom.get(2).size());
        // The size-0 fish's scale is half that of the size-2 fish, to within 1e-6.
        assertEquals(0.5f, custom.get(0).get(0) / custom.get(2).get(0), 1e-6f);
        // The fish that top the pool up are hidden: a frame draws the three chosen ones alone.
        int[] drawn = {0};
        // The replacement batch counts calls to this draw overload and draws nothing.
        ReflectionHelpers.setField(host.wallpaper, "spriteBatch", new SpriteBatch() {
            @Override
            public void draw(TextureRegion region, float x, float y, float originX, float originY,
                             float width, float height, float scaleX, float scaleY, float rotation) {
                drawn[0]++;
            }
        });
        host.draw(1);
        assertEquals(3, drawn[0]);
        // A hidden fish stays where it was parked.
        CreatureGroup first = ((GroupManager) get(host.wallpaper, "fishPool")).getGroups()[0];
        // With two chosen fish, the group's last creature is one of the hidden ones, as the check
        // below confirms.
        Creature parked = first.getCreatures().get(first.getPopulation() - 1);
        Vector2 at = parked.position.cpy();
        host.draw(3);
        assertTrue(parked.hidden);
        assertEquals(at, parked.position);
    }

    @Test
    public void turtlesAndFrogsFromTheirSettings() {
        edit.putString(key(R.string.key_turtle_number_key), "2").putString(key(R.string.key_gold_turtle_number_key), "1")
                .putString(key(R.string.key_frog_number_key), "3").commit();
        host = new WallpaperHost(480, 800);
        CreatureGroup[] turtles = ((GroupManager) get(host.wallpaper, "turtlePool")).getGroups();
        CreatureGroup frogs = ((GroupManager) get(host.wallpaper, "frogPool")).getGroups()[0];
        // Group 0 holds the plain turtles and group 1 the gold ones, matching the two count keys.
        assertEquals(2, turtles[0].getPopulation());
        assertEquals(1, turtles[1].getPopulation());
        assertEquals(3, frogs.getPopulation());

        float frogX = frogs.getCreatures().get(0).position.x;
        float turtleY = turtles[0].getCreatures().get(0).position.y;
        host.draw(5);
        assertTrue(frogX != frogs.getCreatures().get(0).position.x);
        assertTrue(turtleY != turtles[0].getCreatures().get(0).position.y);

        // A turtle and a frog added by a reload, centred where a tap lands, react to it.
        edit.putString(key(R.string.key_turtle_number_key), "4").putString(key(R.string.key_frog_number_key), "5").commit();
        host.reload();
        // Reload grows the existing groups, so the arrays read earlier hold the new fourth turtle
        // and fifth frog.
        Creature turtle = turtles[0].getCreatures().get(3), frog = frogs.getCreatures().get(4);
        for (Creature c : new Creature[] {turtle, frog}) {
            // Half the texture size is subtracted so each sprite's centre sits at 240, 400, the
            // middle of the 480 by 800 surface.
            c.position.set(240 - (int) get(c, "textureWidth") / 2f, 400 - (int) get(c, "textureHeight") / 2f);
        }
        host.tap(240, 400);
        assertTrue((int) get(turtle, "state") != 0);
        assertTrue((float) get(frog, "speed") > 3 * (float) get(frog, "maxSpeed"));
    }

    @Test
    public void eachThemeLoadsWithShadowAndReflectionPasses() {
        // No fish shown, so a frame's draw calls depend on the passes alone.
        edit.putString(key(R.string.pref_fish_number_key), "0").commit();
        host = new WallpaperHost(480, 800);
        // The mesh count after the first start, compared at the end to catch meshes that reloads
        // leave behind.
        int meshes = meshes();
        // Theme keys theme01 to theme06 map in order to these scene classes.
        String[] scenes = {"Theme01", "GrassScene", "GreenScene", "PondLilyScene", "GingkoScene", "XmasTheme"};
        for (int i = 0; i < 6; i++) {
            edit.putString(key(R.string.pref_scene_theme_key), "theme0" + (i + 1))
                    .putBoolean(key(R.string.pref_scene_show_shadow_key), false)
                    .putBoolean(key(R.string.pref_scene_show_reflection_key), false).commit();
            host.reload();
            assertEquals(scenes[i], get(host.wallpaper, "theme").getClass().getSimpleName());
            // Draw calls of one frame with both passes off.
            int plain = host.drawCallsOfAFrame();
            if (i == 4) {
                // Each gingko leaf stands at its own y of one layout row.
                FloatingObject[] leaves = get(get(host.wallpaper, "theme"), "particles");
                boolean paired = false;
                for (float[] layout : FloatingObject.layouts) {
                    boolean all = true;
                    for (int l = 0; l < leaves.length; l++) {
                        // A leaf's y is its layout value scaled into the band from 20% to 80% of
                        // the 800 px height, e.g. 0.5 gives 0.5*800*0.6+160 = 400.
                        all &= Math.abs(leaves[l].body.y - (layout[l * 2 + 1] * 800 * 0.6f + 800 * 0.2f)) < 0.01f;
                    }
                    paired |= all;
                }
                assertTrue(paired);
            }

            edit.putBoolean(key(R.string.pref_scene_show_shadow_key), true)
                    .putBoolean(key(R.string.pref_scene_show_reflection_key), true).commit();
            host.reload();
            // Shadows under the fish and under the leaves, the reflection, and on the sixth the stars.
            assertEquals(i == 5 ? 4 : 3, host.drawCallsOfAFrame() - plain);
        }
        // Each resume replaces the guide's batch and leaves no mesh behind.
        assertEquals(meshes, meshes());
        // starTexture0 is still loaded after the XmasTheme reload.
        assertNotNull(get(host.wallpaper, "starTexture0"));
    }

    @Test
    public void customBackgroundFromAFilePath() throws Exception {
        File png = File.createTempFile("background", ".png");
        // A real PNG is copied from the assets so the wallpaper can decode it from an absolute
        // path.
        Files.copy(new File("src/main/assets/data/star0.png").toPath(), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
        edit.putBoolean(key(R.string.pref_use_custom_bg_key), true)
                .putString(key(R.string.pref_custom_bg_key), png.getAbsolutePath()).commit();
        host = new WallpaperHost(480, 800);
        Texture background = get(host.wallpaper, "customBackground");
        // A PNG stores its width as a big-endian int at byte 16, inside its header chunk, so the
        // texture width must equal it.
        assertEquals(ByteBuffer.wrap(Files.readAllBytes(png.toPath())).getInt(16), background.getWidth());
        assertEquals(png.getAbsolutePath(), get(host.wallpaper, "customBgPath"));

        edit.putBoolean(key(R.string.pref_use_custom_bg_key), false).commit();
        host.reload();
        // With the switch off, the reload drops the custom texture.
        assertNull(get(host.wallpaper, "customBackground"));
    }

    @Test
    public void eachScrollMode() {
        edit.putBoolean(key(R.string.pref_scroll_mode_stop_key), true).commit();
        host = new WallpaperHost(480, 800);
        PerspectiveCamera camera = get(host.wallpaper, "camera");
        // The arguments are x offset 1, y offset 0, x step 0.25, y step 0, and pixel offsets 480
        // and 0; stop mode ignores them and keeps the camera at 0.
        host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 480, 0);
        host.draw(1);
        assertEquals(0f, camera.position.x, 1e-6f);

        // Home screen: the launcher's offset moves the view at once, 1 being a quarter to the right.
        edit.putBoolean(key(R.string.pref_scroll_mode_stop_key), false)
                .putBoolean(key(R.string.pref_scroll_mode_homescreen_key), true).commit();
        host.reload();
        host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 480, 0);
        host.draw(1);
        assertEquals(0.25f, camera.position.x, 1e-6f);

        // Gesture: starts at the left; a swipe from right to left eases the view to the middle.
        edit.putBoolean(key(R.string.pref_scroll_mode_homescreen_key), false).commit();
        host.reload();
        host.draw(1);
        // Gesture mode starts a quarter to the left, at -0.25.
        assertEquals(-0.25f, camera.position.x, 1e-6f);
        host.touch(MotionEvent.ACTION_DOWN, 400, 400);
        // Down at x 400 and up at x 100 is a 300 px swipe to the left; twelve frames let the
        // easing settle at 0.
        host.touch(MotionEvent.ACTION_UP, 100, 400);
        host.draw(12);
        assertEquals(0f, camera.position.x, 1e-6f);

        // Auto: the view drifts by itself.
        edit.putBoolean(key(R.string.pref_scroll_mode_gesture_key), false)
                .putBoolean(key(R.string.pref_scroll_mode_auto_key), true).commit();
        host.reload();
        float x = camera.position.x;
        host.draw(20);
        // Twenty frames must move the camera at least 0.005 to the left.
        assertTrue(camera.position.x < x - 0.005f);
    }

    @Test
    public void noBannerOnceAdFreeIsBought() {
        host = new WallpaperHost(480, 800);
        // Before any purchase the wallpaper holds an ad controller.
        assertNotNull(get(host.wallpaper, "adController"));
        host.destroy();

        MyTab tab = Robolectric.buildActivity(MyTab.class).setup().get();
        // The purchases go through StorePurchase on a MyTab activity, with the numbers passed as
        // they stand, so the next host reads them at start.
        StorePurchase.gems(tab, 1);
        StorePurchase.pack(tab, 7);
        host = new WallpaperHost(480, 800);
        assertNull(get(host.wallpaper, "adController"));
    }
}
