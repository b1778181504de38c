/*
 * Starts MazeWallpaper as a service, builds its GL engine and renderer by hand, and reads the
 * DemoMenu scene from the renderer by reflection. Each frame moves the shadow clock forward 100 ms
 * before drawing, so time-based motion advances. The tests check that the system can find the
 * wallpaper, that an idle maze stays in place, that a swipe in either direction slides one maze
 * out and another in, and that back posts FINISH.
 */
package labyrinth.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import dalmelix.gles.engine.GLES20Renderer;
import dalmelix.gles.wallpaper.OpenGLES2WallpaperService;

/**
 * The wallpaper as the system starts it: the service, its engine and the engine's renderer. GL
 * never calls the renderer here, so the test calls its callbacks and passes touches as the
 * engine does.
 */
@RunWith(RobolectricTestRunner.class)
public class MazeWallpaperTest {
    private MazeWallpaper service;
    private GLES20Renderer renderer;
    private DemoMenu menu;

    @Before
    public void start() {
        // The engine is created, then surface created, then surface changed, the order GL uses;
        // the scene field is read only after all three.
        service = Robolectric.setupService(MazeWallpaper.class);
        OpenGLES2WallpaperService.GLEngine engine =
                (OpenGLES2WallpaperService.GLEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        renderer = ReflectionHelpers.getField(engine, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        menu = ReflectionHelpers.getField(renderer, "scene");
    }

    @Test
    public void systemFindsTheWallpaperAndItsRendererDrawsTheDemoMaze() throws Exception {
        List<ResolveInfo> found = service.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Exactly one service must answer the wallpaper intent.
        assertEquals(1, found.size());
        assertEquals(MazeWallpaper.class.getName(), found.get(0).serviceInfo.name);
        // BIND_WALLPAPER restricts binding to the system.
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        assertEquals(MazeWallpaper.class.getName(),
                new WallpaperInfo(service, found.get(0)).getServiceName());

        assertTrue(menu.sceneLayer.contains(menu.mazeView));
        // The clone keeps the starting position fixed while the live array moves.
        float[] base = menu.mazeView.position.clone();
        for (int i = 0; i < 5; i++) {
            frame();
        }
        assertEquals(1f, base[1], 0f);
        // Five idle frames of 100 ms each leave x unchanged.
        assertEquals(base[0], menu.mazeView.position[0], 0f);
    }

    @Test
    public void swipeSlidesTheMazeOutAndANewOneInFromTheOtherSide() {
        // With dir -1 the finger moves from 1040 to 40, a leftward swipe; with dir 1 it moves from
        // 40 to 1040.
        for (int dir : new int[] { -1, 1 }) {
            float[] base = menu.mazeView.position.clone();
            // The -1 is a marker: once the incoming maze shows (dx below zero), uoffset must have
            // changed, showing a new maze was set up.
            menu.mazeView.uoffset = -1f;
            touch(MotionEvent.ACTION_DOWN, 540 - dir * 500);
            frame();
            touch(MotionEvent.ACTION_MOVE, 540 + dir * 500);
            frame();
            touch(MotionEvent.ACTION_UP, 540 + dir * 500);
            assertTrue(menu.mazeView.isAnimated);
            float out = 0, in = 0;
            for (int i = 0; i < 60; i++) {
                frame();
                // Multiplying by dir makes outward motion positive for both swipe directions.
                float dx = (menu.mazeView.position[0] - base[0]) * dir;
                out = Math.max(out, dx);
                in = Math.min(in, dx);
                if (dx < 0) {
                    assertNotEquals(-1f, menu.mazeView.uoffset, 0f);
                }
            }
            assertTrue(out > 50f);
            // The incoming maze starts 60 units back, on the side opposite the swipe.
            assertEquals(-60f, in, 0.01f);
            assertFalse(menu.mazeView.isAnimated);
            // Sixty frames, six seconds of clock time, bring the new maze to rest at the starting
            // position.
            assertEquals(base[0], menu.mazeView.position[0], 1e-3f);
            assertEquals(base[1], menu.mazeView.position[1], 1e-3f);
            assertEquals(base[2], menu.mazeView.position[2], 1e-3f);
        }
    }

    @Test
    public void backFinishesTheScene() throws Exception {
        // The handler is private, so it is read by reflection.
        Field f = MazeWallpaper.class.getDeclaredField("handler");
        f.setAccessible(true);
        Handler handler = (Handler) f.get(service);
        renderer.onBackPressed();
        assertTrue(handler.hasMessages(GLES20Renderer.FINISH));
    }

    private void frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        renderer.onDrawFrame(null);
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The y value of 960 is the middle of the 1920-pixel height, and the event carries the
        // current uptime.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 960, 0);
        renderer.onTouchEvent(e);
        // Recycling returns the event to the pool once the renderer has handled it.
        e.recycle();
    }
}
