package labyrinth.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import dalmelix.gles.engine.GLES20Renderer;
import dalmelix.gles.engine.LayoutGLESActivity;
import labyrinth.d3D.maze.MazeGameActivity;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.d3D.maze.R;
import labyrinth.maze.menu.MenuManager;
import labyrinth.maze.menu.MenuSlotBalls;

/** The daily reminder from MazeGameActivity's start to the slot machine's free spins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** The device's accelerometer, which the game's GL view reads, and its media player's tracks. */
    @Before
    public void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Saves a ball state with the last `locked` balls locked, then forgets it in memory. */
    private void savedLocked(int locked) {
        PlayerGeneration balls = PlayerGeneration.getInstance();
        int n = balls.getSavedBallState().length();
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < n; i++) {
            saved.append(i < n - locked ? '\1' : '\0');
        }
        balls.restoreSavedBallState(saved.toString());
        MazePreference.saveUnlockedBalls(app);
        forgetBalls();
    }

    /** Every ball locked in memory, as in a fresh process before the saved state is read. */
    private static void forgetBalls() {
        PlayerGeneration balls = PlayerGeneration.getInstance();
        balls.restoreSavedBallState(balls.getSavedBallState().toString().replace('\1', '\0'));
    }

    private static void frames(GLES20Renderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A touch as the activity hands it to the renderer on the GL thread, then a frame. */
    private static void touch(GLES20Renderer renderer, int action, float x, float y) {
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        frames(renderer, 1);
    }

    @Test
    public void noAlarmWhenFewerThanThreeBallsAreLocked() {
        savedLocked(2);
        Robolectric.buildActivity(MazeGameActivity.class).setup();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensSlotMachineWithThreeFreeSpins() throws Exception {
        savedLocked(3);
        Robolectric.buildActivity(MazeGameActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(0, alarm.getWindowLengthMs());
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 60000);
        // Explicit, so the broadcast reaches the manifest Receiver on API 26+; immutable for API 31+.
        assertEquals(AlarmNotificationService.Receiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isImmutable());

        // The system fires the alarm; the Receiver starts the service, whose worker the host runs.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AlarmNotificationService.class, started).create().get().onHandleIntent(started);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notificationTitle), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MazeGameActivity.class.getName(), open.getComponent().getClassName());

        // Tapping it opens the game; its menu starts with the slot machine.
        MazeGameActivity game = Robolectric.buildActivity(MazeGameActivity.class, open).setup().get();
        Field field = LayoutGLESActivity.class.getDeclaredField("renderer");
        field.setAccessible(true);
        GLES20Renderer renderer = (GLES20Renderer) field.get(game);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        MenuManager menu = (MenuManager) ReflectionHelpers.getField(renderer, "scene");
        MenuSlotBalls slot = menu.menuSlotBalls;
        assertTrue(menu.sceneLayer.contains(slot.player1));
        assertEquals(3, MazePreference.getAfterNotification(app));
        field = MenuSlotBalls.class.getDeclaredField("random");
        field.setAccessible(true);
        field.set(slot, new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        });

        // A swipe up above the back button spins and spends one spin; three equal balls unlock that ball.
        touch(renderer, MotionEvent.ACTION_DOWN, 400, 560);
        touch(renderer, MotionEvent.ACTION_MOVE, 400, 20);
        touch(renderer, MotionEvent.ACTION_UP, 400, 20);
        assertEquals(2, MazePreference.getAfterNotification(app));
        frames(renderer, 200);
        PlayerGeneration balls = PlayerGeneration.getInstance();
        int won = balls.getCurrentInt();
        assertSame(balls.get(won), slot.player1.getModel());
        forgetBalls();
        MazePreference.loadUnlockedBalls(app);
        int[] locked = balls.getRandomLocked(2);
        assertNull(balls.getRandomLocked(3));
        assertTrue(won != locked[0] && won != locked[1]);

        // Its play button leaves the slot machine; the spins are used up.
        touch(renderer, MotionEvent.ACTION_DOWN, 240, 700);
        touch(renderer, MotionEvent.ACTION_UP, 240, 700);
        frames(renderer, 50);
        assertFalse(menu.sceneLayer.contains(slot.player1));
        assertEquals(0, MazePreference.getAfterNotification(app));
    }
}
