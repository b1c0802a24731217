/*
 * Robolectric tests that build a WallpaperHost at 480×800, feed it MotionEvents and frames, and
 * read the wallpaper's private state by reflection to check ripples, fish feeding, leaf pushing
 * and the guide menu. Each test makes its own host after the @Before hook has cleared the last
 * fish index and stored a rain speed of "0", and @After destroys that host. Water checks first
 * wait for the simulation's settled flag. After touching, they sleep 150 ms so the update thread
 * can step before heightNear reads the grid.
 */
package com.drarevan.lwp.purewater;

import static com.drarevan.lwp.purewater.WallpaperHost.get;
import static com.drarevan.lwp.purewater.WallpaperHost.key;
import static com.drarevan.lwp.purewater.WallpaperHost.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.creatures.Creature;
import com.drarevan.lwp.purewater.creatures.CreatureGroup;
import com.drarevan.lwp.purewater.creatures.GroupManager;
import com.drarevan.lwp.purewater.floaters.FishFoodPool;
import com.drarevan.lwp.purewater.floaters.FloatingObject;
import com.drarevan.lwp.purewater.scenes.Theme;
import com.drarevan.lwp.purewater.setting.MyTab;
import com.drarevan.purewater.full.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Touch jobs of the wallpaper, driven through LiveWallPaperService as the host drives it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTouchTest {
    /**
     * Every test assigns this as it starts and it is destroyed after that test, so no wallpaper
     * outlives its test.
     */
    private WallpaperHost host;

    @Before
    public void noRain() {
        // Double taps within 300 ms switch touches off for a while; each test starts outside that.
        SettingsActivity.lastFishIndex = -1;
        // commit() writes at once, so the value is stored before the test body builds its host.
        prefs().edit().putString(key(R.string.pref_scene_rain_speed_key), "0").commit();
    }

    @After
    public void destroy() {
        host.destroy();
    }

    /** Largest water height within two cells of where a touch at (x, y) lands on the grid. */
    private float heightNear(int x, int y) {
        // unprojectTouch is private, so it is called by reflection; the mapping below treats the x
        // and y it returns as running from -1 to 1.
        Vector3 p = ReflectionHelpers.callInstanceMethod(host.wallpaper, "unprojectTouch",
                ClassParameter.from(int.class, x), ClassParameter.from(int.class, y));
        // Maps -1..1 onto the 41 rows and columns: p.x = 0 gives column 20, and p.x = -0.5 gives
        // column 10.
        int col = (int) (20 * (1 + p.x)), row = (int) (20 * (1 + p.y));
        float[] vertices = get(get(host.wallpaper, "water"), "vertices");
        float max = 0;
        for (int i = row - 2; i <= row + 2; i++) {
            for (int j = col - 2; j <= col + 2; j++) {
                // Vertices are 7 floats each, laid out row by row 41 wide, and the third float is
                // read as height; for row 20, column 20 the index is (20*41+20)*7+2 = 5882. Taking
                // absolute values lets a trough count as much as a crest.
                max = Math.max(max, Math.abs(vertices[(i * 41 + j) * 7 + 2]));
            }
        }
        return max;
    }

    private void waitForStillWater() {
        WaterSimulation water = get(host.wallpaper, "water");
        // Polls at most 200 times, 50 ms apart, so about 10 s, and returns even if the water never
        // settles; callers do not check which happened.
        for (int i = 0; i < 200 && !(Boolean) get(water, "settled"); i++) {
            WallpaperHost.waitMs(50);
        }
    }

    @Test
    public void rippleAtTouchAndAlongDrag() {
        host = new WallpaperHost(480, 800);
        waitForStillWater();
        host.touch(MotionEvent.ACTION_DOWN, 120, 300);
        WallpaperHost.waitMs(150);
        assertTrue(heightNear(120, 300) > 1e-3f);
        // Comparing with a far point shows the ripple stays local to the touch rather than lifting
        // the whole surface.
        assertTrue(heightNear(120, 300) > heightNear(360, 500));

        // Waiting again lets the first ripple die out, so the next check sees only the drag's
        // ripple.
        waitForStillWater();
        host.touch(MotionEvent.ACTION_MOVE, 360, 500);
        WallpaperHost.waitMs(150);
        assertTrue(heightNear(360, 500) > 1e-3f);
    }

    @Test
    public void touchesQueuedBeforeOneStepRippleAtTheirOwnPoints() {
        host = new WallpaperHost(480, 800);
        waitForStillWater();
        // Holding the queue's lock keeps the update thread from stepping until both taps are queued.
        synchronized (get(get(host.wallpaper, "water"), "pending")) {
            host.tap(120, 250);
            host.tap(360, 600);
        }
        WallpaperHost.waitMs(150);
        // Both points must be raised, so one step applies every queued touch, not just the last
        // one.
        assertTrue(heightNear(120, 250) > 1e-3f);
        assertTrue(heightNear(360, 600) > 1e-3f);
    }

    @Test
    public void tapDropsFoodAndFishEatIt() {
        // Feeding is switched on before the host is built.
        prefs().edit().putBoolean(key(R.string.pref_enable_fish_feed_key), true).commit();
        host = new WallpaperHost(480, 800);
        FishFoodPool food = get(host.wallpaper, "foodPool");
        GroupManager fish = get(host.wallpaper, "fishPool");
        Creature eater = null;
        for (CreatureGroup group : fish.getGroups()) {
            for (int i = 0; i < group.getPopulation() && eater == null; i++) {
                Creature c = group.getCreatures().get(i);
                // The inner loop stops at the first visible creature, and in later groups its
                // condition fails at once, so the first visible fish across all groups is kept.
                eater = c.hidden ? null : c;
            }
        }
        // Food lands at 0.716 x, 0.682 y + 0.135 h of the tap (portrait, no scroll): tap where the
        // fish's head will be.
        eater.updateHead();
        // Inverts the mapping in the comment above, with 108 = 0.135 × 800: a head at (358, 449)
        // gives a tap at (500, 500). A down and an up at the same point make a tap.
        host.touch(MotionEvent.ACTION_DOWN, eater.head.x / 0.716f, (eater.head.y - 108) / 0.682f);
        host.touch(MotionEvent.ACTION_UP, eater.head.x / 0.716f, (eater.head.y - 108) / 0.682f);
        // Draws one frame at a time, at most 20 frames, and stops as soon as no food is active.
        for (int i = 0; i < 20 && food.countActive() > 0; i++) {
            host.draw(1);
        }
        assertEquals(0, food.countActive());
        int eaten = 0;
        for (CreatureGroup group : fish.getGroups()) {
            for (Creature c : group.getCreatures()) {
                // Sums over every creature, hidden ones too, so exactly one bite across the whole
                // tank is required.
                eaten += (int) get(c, "feedCount");
            }
        }
        assertEquals(1, eaten);
    }

    @Test
    public void leavesDriftAndTouchPushesThem() {
        host = new WallpaperHost(480, 800);
        FloatingObject leaf = null;
        for (FloatingObject each : ((Theme) get(host.wallpaper, "theme")).getParticles()) {
            // Keeps the first particle whose x lies between 60 and 380, away from both screen
            // edges.
            leaf = leaf == null && each.body.x > 60 && each.body.x < 380 ? each : leaf;
        }
        float x = leaf.body.x, y = leaf.body.y;
        host.draw(5);
        // Leaves drift 0.4 px left per frame with no vertical motion: from x = 200, five frames
        // give 198.
        assertEquals(x - 5 * 0.4f, leaf.body.x, 0.01f);
        assertEquals(y, leaf.body.y, 0f);

        // A touch on the water 0.3 left of the leaf's centre pushes it right for the next frames.
        float xx = (leaf.body.x + leaf.sprite.getRegionWidth() / 2f) / 240 - 1;
        float yy = 1 - (leaf.body.y + leaf.sprite.getRegionHeight() / 2f) / 400;
        PerspectiveCamera camera = get(host.wallpaper, "camera");
        // update() refreshes the matrices that project relies on.
        camera.update();
        Vector3 touch = camera.project(new Vector3(xx - 0.3f, yy, 0));
        // project measures y up from the bottom and touches measure it down from the top, hence
        // 800 minus y.
        host.touch(MotionEvent.ACTION_DOWN, touch.x, 800 - touch.y);
        float x1 = leaf.body.x;
        host.draw(10);
        // Drift alone would move the leaf 4 px left in ten frames, so a gain of more than 20 px to
        // the right shows the push.
        assertTrue(leaf.body.x > x1 + 20);
    }

    @Test
    public void guideAfterSevenDragsAndItsTapStartsMyTab() {
        host = new WallpaperHost(480, 800);
        host.touch(MotionEvent.ACTION_DOWN, 100, 400);
        // One down, then seven moves 10 px apart along one row, then an up, is the gesture that
        // opens the guide.
        for (int i = 1; i <= 7; i++) {
            host.touch(MotionEvent.ACTION_MOVE, 100 + 10 * i, 400);
        }
        host.touch(MotionEvent.ACTION_UP, 170, 400);
        assertTrue(get(host.wallpaper, "showMenuSprites"));
        host.draw(1);
        // Drawing a frame advances the guide animation's clock.
        assertTrue((float) get(host.wallpaper, "animTime") > 0);

        // The first guide is the large tortoise in the top-right corner.
        WaterGrid guide = get(host.wallpaper, "largeTortoiseSprite");
        // One frame of the sprite sheet, width over columns and height over rows, scaled by the
        // zoom.
        float w = guide.getTexture().getWidth() / guide.getColumns() * guide.getZoom();
        float h = guide.getTexture().getHeight() / guide.getRows() * guide.getZoom();
        // 350 ms is past the 300 ms double-tap window counted from the earlier up, so this tap is
        // not read as a double tap.
        WallpaperHost.waitMs(350);
        // Aims at the middle of the top-right guide, placed with its top edge taken as 800/18,
        // about 44 px down.
        host.touch(MotionEvent.ACTION_DOWN, 480 - w / 2, 800 / 18f + h / 2);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyTab.class.getName(), started.getComponent().getClassName());
        // The first guide passes "1" as the SHORTCUT extra.
        assertEquals("1", started.getStringExtra("SHORTCUT"));
    }
}
