package labyrinth.d3D.maze;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import dalmelix.gles.engine.GLES20Renderer;
import dalmelix.gles.game.GameScene;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The host's part in the maze tests: media info for the music, an accelerometer, and the GL
 * thread's part (surface callbacks, frames, touches and sensor values given to the renderer as
 * the activity queues them).
 */
class MazeHost {
    static final int W = 800, H = 480;
    final MazeGameActivity activity;
    final GLES20Renderer renderer;

    /** Starts the app as the start screen's card does: the launch source, then LaunchMazeGame. */
    static MazeHost launch(PrefsHelper.LaunchSource source) {
        PrefsHelper.saveLaunchSource(RuntimeEnvironment.getApplication(), source);
        LaunchMazeGame launch = Robolectric.buildActivity(LaunchMazeGame.class).setup().get();
        return new MazeHost(shadowOf(launch).getNextStartedActivity());
    }

    /** A fresh process: the app's singletons start empty. Call before a test touches them. */
    static void freshProcess() {
        for (Class<?> c : new Class<?>[]{MazePreference.class, WorldGeneration.class, LevelGeneration.class, PlayerGeneration.class}) {
            setStatic(c, c == MazePreference.class ? "sPref" : "instance", null);
        }
    }

    MazeHost(Intent intent) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(20f);
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(accelerometer);
        ActivityController<MazeGameActivity> controller = Robolectric.buildActivity(MazeGameActivity.class, intent).setup();
        activity = controller.get();
        renderer = field(activity, "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, W, H);
        idle();
        frames(1);
    }

    /** Runs n frames of 1/30 s each, then the UI thread's messages (the commands). */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(33, TimeUnit.MILLISECONDS);
            renderer.onDrawFrame(null);
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    GameScene scene() {
        return field(renderer, "scene");
    }

    /** Taps at GUI units (x in ±aspect, y in ±1), held for two frames. */
    void tap(float gx, float gy) {
        float px = (gx / ((float) W / H) + 1f) / 2f * W, py = (1f - gy) / 2f * H;
        touch(MotionEvent.ACTION_DOWN, px, py);
        frames(2);
        touch(MotionEvent.ACTION_UP, px, py);
        frames(1);
    }

    void touch(int action, float px, float py) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, px, py, 0);
        renderer.onTouchEvent(e);
    }

    /** A swipe by dx, dy pixels over four frames, from the middle of the screen's top. */
    void swipe(float dx, float dy) {
        float x = W / 2f, y = H * 0.1f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
        frames(1);
    }

    /** Taps the GUI object held in the named field of owner, then lets its click animation end. */
    void tapOn(Object owner, String name) {
        dalmelix.gles.objects.GLESObject o = field(owner, name);
        tap(o.position[0], o.position[1]);
        frames(30);
    }

    /** From the main menu: play, the mode's button, then play on the ball, world and level menus. */
    void playFromMenu(String modeButton) {
        tapOn(menu(), "playButton");
        tapOn(menu(), modeButton);
        for (int i = 0; i < 3; i++) {
            tapOn(menu(), "selectBallPlayButton");
        }
        if (menuName().equals("MenuFirstControl")) {
            tapOn(menu(), "selectBallPlayButton");
        }
    }

    /** The current menu's class name, e.g. "MenuStart". */
    String menuName() {
        return menu().getClass().getSimpleName();
    }

    android.media.MediaPlayer music() {
        return field(activity, "mplayer");
    }

    Object menu() {
        return field(scene(), "currentMenu");
    }

    void sensor(float x, float y, float z) {
        renderer.onSensorValues(new float[]{x, y, z});
    }

    void back() {
        renderer.onBackPressed();
        idle();
    }

    static void setField(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
