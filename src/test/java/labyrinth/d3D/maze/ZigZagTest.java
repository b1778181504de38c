/*
 * Drives the ZigZag and Balance scenes through the MazeHost harness, which launches the game from
 * a given source, opens a game from the menu, then feeds taps, touches, tilt readings, back
 * presses and frames. Private game state is read and written by reflection through MazeHost.field
 * and setField, so the tests depend on those field names. The first test steers by reading the
 * model's cube queue every frame; the second tilts the ball and then checks scoring and what back
 * does.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayDeque;

import labyrinth.maze.menu.MenuManager;
import labyrinth.maze.zigzag.BalanceGame;
import labyrinth.maze.zigzag.ZigZag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ZigZag and Balance, reached through the menus and driven as the activity drives them. */
@RunWith(RobolectricTestRunner.class)
public class ZigZagTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MazeHost.freshProcess();
    }

    @Test
    public void tapTurnsLeavingTheTrackKeepsTheBestScoreAndEnoughScoreOpensThePortalToTheNextLevel() {
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.ZIGZAG);
        host.playFromMenu("zigzagButton");
        ZigZag game = (ZigZag) host.scene();
        // A new game waits paused until the first tap, and thirty frames let the ball get moving.
        assertTrue(game.paused);
        host.tap(0, 0);
        host.frames(30);
        assertFalse(game.paused);

        // straight on: the track turns after six cubes, the ball runs off and falls
        host.frames(120);
        assertTrue(game.paused);
        int firstScore = MazeHost.field(game, "lastScore");
        assertTrue(firstScore >= 5);
        // On a fresh run the first score is also the best, so it is the one stored in preferences.
        assertEquals(firstScore, MazePreference.getZigZagScore(context));

        host.tap(0, 0);
        Object model = MazeHost.field(game, "zigZagModel");
        MazePlayer ball = MazeHost.field(game, "player");
        int turns = 0;
        // The 3000-frame cap ends the loop if steering fails; normally it ends when the scene
        // changes to the results.
        for (int frame = 0; frame < 3000 && host.scene() == game; frame++) {
            if (!game.paused && !MazeHost.<Boolean>field(game, "win")) {
                // The last cube in the queue is the one under the ball and the one before it is
                // the next, so a change of direction between them marks a corner.
                Object[] cubes = MazeHost.<ArrayDeque<?>>field(model, "cubes").toArray();
                Object on = cubes[cubes.length - 1], next = cubes[cubes.length - 2];
                int direction = MazeHost.field(game, "currentDirection");
                int x = MazeHost.field(on, "x"), y = MazeHost.field(on, "y");
                // Cubes lie two units apart, so the ball's coordinate is compared with twice the
                // grid coordinate, offset by one: on a cube with y 3 in direction 8, the turn
                // fires once z is 5 or less.
                boolean centred = direction == 8 ? ball.position[2] <= 2 * y - 1 : ball.position[0] <= 2 * x + 1;
                if (MazeHost.<Integer>field(next, "direction") != direction && centred) {
                    host.touch(MotionEvent.ACTION_DOWN, MazeHost.W / 2f, MazeHost.H / 2f);
                    host.touch(MotionEvent.ACTION_UP, MazeHost.W / 2f, MazeHost.H / 2f);
                    // One tap flips the heading between 8 and 2.
                    assertEquals(direction == 8 ? 2 : 8, (int) MazeHost.field(game, "currentDirection"));
                    turns++;
                }
            }
            host.frames(1);
        }
        // More than five turns shows the steering kept the ball on the track past several corners.
        assertTrue(turns > 5);
        assertTrue(host.scene() instanceof MazeResults);
        // the results show the level's best score, past the level's width of 100
        MazeSceneManager manager = MazeHost.field(host.renderer, "sceneManager");
        assertTrue(manager.resultLevelTime >= 100);
        // Passing the level unlocks level 1 and makes it the current level.
        assertEquals(1, MazePreference.getLastUnlockedLevel(context));
        assertEquals(1, LevelGeneration.getInstance().getCurrentInt());
    }

    @Test
    public void balanceBallFollowsTheTiltWithTheSameScoringAndBackPausesThenLeaves() {
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.BALANCE);
        host.playFromMenu("balanceButton");
        BalanceGame game = (BalanceGame) host.scene();
        host.tap(0, 0);
        host.frames(30);
        assertFalse(game.paused);
        // Back on a running game only pauses it, and the next tap resumes.
        host.back();
        assertTrue(game.paused);
        host.tap(0, 0);
        host.frames(30);

        MazePlayer ball = MazeHost.field(game, "player");
        float x = ball.position[0], z = ball.position[2];
        // the ball runs along its 45 degree heading: tilted forward and right it rolls along -z,
        // the way the track's first six cubes run
        host.sensor(0, 0, 9.8f);
        host.sensor(-6f, 6f, 9.8f);
        host.frames(10);
        // The heading keeps x fixed to within 0.01 while z drops by more than one unit.
        assertEquals(x, ball.position[0], 0.01f);
        assertTrue(ball.position[2] < z - 1f);
        host.frames(150);
        assertTrue(game.paused);
        int score = MazeHost.field(game, "lastScore");
        assertTrue(score >= 5);
        assertEquals(score, MazePreference.getZigZagScore(context));

        // Back on the paused game goes to the menu, where a due rate prompt shows
        MazeSceneManager manager = MazeHost.field(host.renderer, "sceneManager");
        // Setting sessionNextLevel to 3 makes the rate prompt due.
        MazeHost.setField(manager, "sessionNextLevel", 3);
        host.back();
        assertTrue(host.scene() instanceof MenuManager);
        assertEquals("MenuRate", host.menuName());
    }
}
