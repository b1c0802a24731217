package com.drarevan.lwp.purewater;

import static com.drarevan.lwp.purewater.WallpaperHost.get;

import android.view.MotionEvent;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.drarevan.lwp.purewater.creatures.CreatureGroup;
import com.drarevan.lwp.purewater.creatures.GroupManager;
import com.drarevan.lwp.purewater.floaters.FishFoodPool;
import com.drarevan.purewater.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The launcher's MainActivity, then the wallpaper as a host runs it, on the GPU stand-in: service and
 * engine, surface created and changed, visible, frames, touches, a drag and an offset change, printing
 * what each changed.
 * Run: mvn test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperExample {
    private WallpaperHost host;

    /** Prints the frames and draw calls so far, the water height at (x, y), fish, food and view. */
    private void show(String step, int x, int y) {
        Vector3 p = ReflectionHelpers.callInstanceMethod(host.wallpaper, "unprojectTouch",
                ClassParameter.from(int.class, x), ClassParameter.from(int.class, y));
        float[] vertices = get(get(host.wallpaper, "water"), "vertices");
        float height = vertices[((int) (20 * (1 + p.y)) * 41 + (int) (20 * (1 + p.x))) * 7 + 2];
        int fish = 0;
        for (CreatureGroup group : ((GroupManager) get(host.wallpaper, "fishPool")).getGroups()) {
            for (int i = 0; i < group.getPopulation(); i++) {
                fish += group.getCreatures().get(i).hidden ? 0 : 1;
            }
        }
        FishFoodPool food = get(host.wallpaper, "foodPool");
        PerspectiveCamera camera = get(host.wallpaper, "camera");
        System.out.printf("%-26s frames %3d  draw calls %5d  water at %d,%d %+.4f  fish %d  food out %d  view x %.3f%n",
                step, host.frames, host.gpu.drawCalls, x, y, height, fish, food.countActive(), camera.position.x);
    }

    @Test
    public void run() {
        // The launcher's part: MainActivity opens the system preview of this wallpaper and finishes.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity starts " + Shadows.shadowOf(launcher).getNextStartedActivity()
                + (launcher.isFinishing() ? " and finishes" : ""));
        WallpaperHost.prefs().edit().putBoolean(WallpaperHost.key(R.string.pref_enable_fish_feed_key), true)
                .putBoolean(WallpaperHost.key(R.string.pref_scroll_mode_homescreen_key), true).commit();
        host = new WallpaperHost(480, 800);
        show("created, visible, 1 frame", 240, 400);
        host.draw(10);
        show("10 more frames", 240, 400);
        host.tap(240, 400);
        WallpaperHost.waitMs(100);
        show("tap at 240,400", 240, 400);
        host.touch(MotionEvent.ACTION_DOWN, 100, 600);
        for (int x = 120; x <= 300; x += 20) {
            host.touch(MotionEvent.ACTION_MOVE, x, 600);
        }
        host.touch(MotionEvent.ACTION_UP, 300, 600);
        WallpaperHost.waitMs(100);
        show("drag 100,600 -> 300,600", 300, 600);
        host.engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 480, 0);
        host.draw(1);
        show("launcher offset 1.0", 300, 600);
        host.draw(30);
        show("30 more frames", 300, 600);
        System.out.println("purchase guide shown: " + get(host.wallpaper, "showMenuSprites"));
        host.destroy();
    }
}
