/*
 * Tests the start screen that leads to the bundled games. start() builds the activity, lets the
 * splash pass on the main looper, and hands back its controller. Tests click cards and buttons and
 * read the next started intent to check the target class and START_TYPE extra. Settings are
 * written to default shared preferences before each start, since the screen reads them when it is
 * built. Other tests cover the game-order setting, first-launch ads, the exit dialog, the no-ads
 * subscription and the reminder scheduled on stop.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import collection.block2048.Block2048Activity;
import collection.dropnumber.DropNumberActivity;
import dalmelix.karavan.blockpuzzle.BlockPuzzleLauncher;
import jumper.launcher.JumperGameLauncher;
import labyrinth.d3D.maze.libgdx.MazeMapLauncher;
import labyrinth.subscription.SubscriptionActivity;
import maze2d.launcher.Maze2dGameLauncher;
import wooden.blocks.puzzle.brick.WoodenBlockPuzzleLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Cards and their buttons in slot order; the same index in both arrays means the same slot.
     */
    static final int[] CARDS = {R.id.play, R.id.pseudo, R.id.darkness, R.id.maze, R.id.maze2, R.id.twotogether, R.id.floodfill, R.id.balance};
    static final int[] BUTTONS = {R.id.b_play, R.id.b_pseudo, R.id.b_darkness, R.id.b_maze, R.id.b_maze2, R.id.b_twotogether, R.id.b_floodfill, R.id.b_balance};

    /**
     * Writes with commit so the value is stored before the next activity reads it.
     */
    static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
        e.commit();
    }

    /** Starts the screen as the launcher does and lets the 5 s splash pass. */
    static ActivityController<StartActivity> start() throws InterruptedException {
        // Idles five seconds of looper time, then keeps idling with short real sleeps until the
        // splash hides. It gives up after 300 tries, about 3 s, and callers go on regardless.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        View splash = c.get().findViewById(R.id.splashRoot);
        for (int i = 0; i < 300 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return c;
    }

    static String text(StartActivity a, int slot) {
        return ((Button) a.findViewById(BUTTONS[slot])).getText().toString();
    }

    @Test
    public void cardsShowTheirGamesAfterSplash() throws Exception {
        StartActivity a = start().get();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.splashRoot).getVisibility());
        // Labels of the default order, slot 1 to 8.
        String[] names = {"3D Maze", "2D Maze", "Darkness", "Block Map", "Block Classic", "Wooden Block", "2048", "Drop Number"};
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, a.findViewById(CARDS[i]).getVisibility());
            assertEquals(names[i], text(a, i));
        }
    }

    @Test
    public void eachCardOpensItsGameWithAndWithoutAds() throws Exception {
        Class<?>[] games = {LaunchMazeGame.class, Maze2dGameLauncher.class, MazeMapLauncher.class, BlockPuzzleLauncher.class,
                BlockPuzzleLauncher.class, WoodenBlockPuzzleLauncher.class, Block2048Activity.class, DropNumberActivity.class};
        // Expected START_TYPE extra per slot, where -1 is also getIntExtra's default when the
        // extra is absent. Slots 4 and 5 open the same launcher and differ only by type 1 or 2.
        int[] startTypes = {-1, 1, 1, 1, 2, -1, -1, -1};
        // Each pass starts a fresh activity with ads first off, then on; every card must still
        // start its game.
        for (boolean ads : new boolean[] {false, true}) {
            setting("ads_enabled", ads);
            StartActivity a = start().get();
            for (int i = 0; i < 8; i++) {
                a.findViewById(CARDS[i]).performClick();
                Intent started = shadowOf(a).getNextStartedActivity();
                assertNotNull("ads " + ads + ", slot " + (i + 1), started);
                assertEquals(games[i].getName(), started.getComponent().getClassName());
                assertEquals(startTypes[i], started.getIntExtra("START_TYPE", -1));
                // The 3D maze card also saves the MAZE launch source that LaunchMazeGame reads.
                if (i == 0) assertEquals(PrefsHelper.LaunchSource.MAZE, PrefsHelper.getLaunchSource(a));
            }
            assertEquals(1, MazeLevelStore.getInstance().getMode());
        }
    }

    @Test
    public void gameOrderSettingChangesSlots() throws Exception {
        // Game ids are 1-based in the default order (1 = 3D Maze ... 8 = Drop Number), and 9, 10
        // and 11 are ZigZag, Balance and Jumper. This order puts 9, 10 and 11 in slots 1 to 3 and
        // game 5, Block Classic, in slot 8.
        setting("game_order", "9,10,11,1,2,3,4,5");
        StartActivity a = start().get();
        assertEquals("ZigZag", text(a, 0));
        assertEquals("Balance", text(a, 1));
        assertEquals("Jumper", text(a, 2));
        assertEquals("Block Classic", text(a, 7));
        // The button of slot 2, now Balance, starts LaunchMazeGame. That launcher sets the BALANCE
        // mode, starts MazeGameActivity and finishes itself.
        a.findViewById(R.id.b_pseudo).performClick();
        Intent maze = shadowOf(a).getNextStartedActivity();
        LaunchMazeGame launch = Robolectric.buildActivity(LaunchMazeGame.class, maze).setup().get();
        assertEquals(MazePreference.GameMode.BALANCE, MazePreference.getGameMode(launch));
        assertEquals(MazeGameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        // Slot 3's card now holds game 11 and opens the Jumper launcher.
        a.findViewById(R.id.darkness).performClick();
        assertEquals(JumperGameLauncher.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheFirstLaunchAllowsAds() throws Exception {
        setting("ads_allowed", true);
        // Two starts in one process: only the first passes "ads allowed=true" on to the map game,
        // even though the setting stays true.
        for (boolean first : new boolean[] {true, false}) {
            StartActivity a = start().get();
            a.findViewById(R.id.darkness).performClick();
            MazeMapLauncher map = Robolectric.buildActivity(MazeMapLauncher.class, shadowOf(a).getNextStartedActivity()).setup().get();
            TextView shown = (TextView) ((android.view.ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(shown.getText().toString().endsWith("ads allowed=" + first));
        }
    }

    static ExitDialog back(StartActivity a) {
        a.onBackPressed();
        // Pending fragment transactions are run so the exit dialog can be found under the empty
        // tag.
        a.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (ExitDialog) a.getFragmentManager().findFragmentByTag("");
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        StartActivity a = start().get();
        ExitDialog d = back(a);
        assertTrue(d.getDialog().isShowing());
        d.getDialog().findViewById(R.id.btn_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // Choosing "no" removes the dialog fragment as well as closing it, and the activity keeps
        // running.
        assertNull(a.getFragmentManager().findFragmentByTag(""));
        // A cancelled dialog is forgotten too, so the next Back asks again.
        back(a).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        back(a).getDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noAdsOpensUnpaidSubscription() throws Exception {
        StartActivity a = start().get();
        a.findViewById(R.id.noAds).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), i.getComponent().getClassName());
        SubscriptionActivity s = Robolectric.buildActivity(SubscriptionActivity.class, i).setup().get();
        TextView shown = (TextView) ((android.view.ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("not subscribed"));
    }

    @Test
    public void stopSchedulesOneReminderWithTheSettingsText() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        // Stopping without a notification text schedules no reminder.
        start().pause().stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        setting("notification_text", "Old text");
        start().pause().stop();
        setting("notification_text", "Come back and play");
        start().pause().stop();
        // Two stops with text leave one alarm: the later one takes the place of the earlier.
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Firing the alarm posts a notification with the latest text, and tapping it opens the
        // start screen.
        assertEquals("Come back and play", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
    }
}
