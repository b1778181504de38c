package labyrinth.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import labyrinth.d3D.maze.MazeGameActivity;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.d3D.maze.R;

/** The daily reminder from MazeGameActivity's start to the slot machine's free spins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** The device's accelerometer, which the game's GL view reads, and its media player's tracks. */
    @Before
    public void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Saves a ball state with the last `locked` balls locked; in memory all are locked, as in a fresh process. */
    private void savedLocked(int locked) {
        PlayerGeneration balls = PlayerGeneration.getInstance();
        int n = balls.getSavedBallState().length();
        StringBuilder saved = new StringBuilder(), none = new StringBuilder();
        for (int i = 0; i < n; i++) {
            saved.append(i < n - locked ? '\1' : '\0');
            none.append('\0');
        }
        balls.restoreSavedBallState(saved.toString());
        MazePreference.saveUnlockedBalls(app);
        balls.restoreSavedBallState(none.toString());
    }

    @Test
    public void noAlarmWhenFewerThanThreeBallsAreLocked() {
        savedLocked(2);
        Robolectric.buildActivity(MazeGameActivity.class).setup();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensGameWithThreeFreeSpins() throws Exception {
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

        assertEquals(3, MazePreference.getAfterNotification(app));
    }
}
