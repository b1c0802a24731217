package com.drarevan.lwp.purewater;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.drarevan.lwp.purewater.gpu.FakeGL20;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Drives LiveWallPaperService as the wallpaper host does: service, engine, surface created and
 * changed, visible, then frames, touches and offsets, with the GL20 stand-in as the GPU.
 */
public class WallpaperHost {
    public final FakeGL20 gpu = new FakeGL20();
    public final LiveWallPaperService service;
    public final AndroidLiveWallpaperService.AndroidWallpaperEngine engine;
    public final WaterWallpaper wallpaper;
    public int frames;

    /** The wallpaper's preferences, to set before the host starts it. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("water_pool_prefs",
                Context.MODE_PRIVATE);
    }

    public static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public WallpaperHost(int width, int height) {
        service = Robolectric.setupService(LiveWallPaperService.class);
        engine = (AndroidLiveWallpaperService.AndroidWallpaperEngine) service.onCreateEngine();
        // The system's side of the engine (not started here) answers isPreview: not a preview.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine",
                allocate("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        AndroidGraphics graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(gpu.gl);
        graphics.onSurfaceCreated(gpu.gl10, null);
        engine.onSurfaceChanged(holder, 0, width, height);
        graphics.onSurfaceChanged(gpu.gl10, width, height);
        wallpaper = (WaterWallpaper) service.getLiveWallpaper().getApplicationListener();
        setVisible(true);
        draw(1);
    }

    public void setVisible(boolean visible) {
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mReportedVisible", visible);
        engine.onVisibilityChanged(visible);
    }

    /** Hidden and shown again: the wallpaper resumes and reloads its settings in the next frame. */
    public void reload() {
        setVisible(false);
        // Shown again, the engine waits until the render thread has resumed the wallpaper.
        Thread show = new Thread(() -> setVisible(true));
        show.start();
        while (show.isAlive()) {
            draw(1);
            waitMs(5);
        }
        draw(1);
    }

    /** Draw calls made by the next frame. */
    public int drawCallsOfAFrame() {
        int before = gpu.drawCalls;
        draw(1);
        return gpu.drawCalls - before;
    }

    /** Draws n frames; touches queued before are handed to the wallpaper in the first. */
    public void draw(int n) {
        for (int i = 0; i < n; i++) {
            ((AndroidGraphics) Gdx.graphics).onDrawFrame(gpu.gl10);
            frames++;
        }
    }

    public void touch(int action, float x, float y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        draw(1);
    }

    /** A tap: down and up at one point. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Lets the wallpaper's own update thread run for the given time. */
    public static void waitMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void destroy() {
        service.onDestroy();
    }

    private static Object allocate(String className) {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return ((Unsafe) field.get(null)).allocateInstance(Class.forName(className));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a member of one of the wallpaper's classes. */
    public static <T> T get(Object owner, String field) {
        return ReflectionHelpers.getField(owner, field);
    }
}
