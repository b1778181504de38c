/*
 * Plays the first maze level end to end through MazeHost, the way the activity drives it. Each
 * test resets the app's singletons, launches from the maze source, then taps through the menus
 * into the game. From there it feeds accelerometer values, touches and back presses to the
 * renderer and advances simulated 33 ms frames. Results are read by reflection from private scene
 * state (ball, maze model, gems, result fonts) and from MazePreference. The first test covers
 * rolling, the stick controls, gems and quitting; the second covers finishing a level and moving
 * on.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import java.util.List;

import labyrinth.maze.menu.MenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The maze game, reached through the menus and driven as the activity drives it. */
@RunWith(RobolectricTestRunner.class)
public class MazeGameTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by play(), which each test calls itself rather than in setup, so a test can store
     * preferences before the game scene is built.
     */
    private MazeHost host;
    private MazeGame game;
    private MazePlayer ball;

    @Before
    public void playFirstLevel() {
        MazeHost.freshProcess();
        host = MazeHost.launch(PrefsHelper.LaunchSource.MAZE);
    }

    private void play() {
        host.playFromMenu("mazeButton");
        game = (MazeGame) host.scene();
        ball = MazeHost.field(game, "player");
    }

    @Test
    public void ballRollsByTiltAndSticksAndStopsAtWallsGemsCountPauseAndQuitWork() {
        play();
        // The model's height gives the last row; cells are two units wide, as the exit column's
        // centre 2 * exitX + 1 in the next test shows.
        MazeModel model = MazeHost.field(game, "mazeModel");
        // cell of the last row and first column: the border is on its left and below it
        float cx = 1f, cz = 2f * (model.height - 1) - 1f;
        ball.setPositionI(cx, 0.5f, cz);
        // A level reading, with gravity only on z, is given before each tilt.
        host.sensor(0, 0, 9.8f);
        host.sensor(0, -6f, 9.8f);
        // 40 frames are about 1.3 s of game time, enough for the ball to reach and settle against
        // the wall.
        host.frames(40);
        host.sensor(6f, 0, 9.8f);
        host.frames(40);
        // x = 0.75 and z = cz + 1 - 0.75 put the ball the same 0.75 in from the left border line x
        // = 0 and from the cell's lower edge cz + 1, so it rests against both walls at once.
        assertEquals(0.75f, ball.position[0], 0.01f);
        assertEquals(cz + 1f - 0.75f, ball.position[2], 0.01f);

        // Type 1 is the left stick and type 2 the right one. Picking either from the pause menu
        // resumes the game and stores that control type.
        for (int type = 1; type <= 2; type++) {
            host.tapOn(game, "pauseButton");
            assertTrue(game.paused);
            host.tapOn(game, type == 1 ? "stickButtonLeft" : "stickButtonRight");
            assertFalse(game.paused);
            assertEquals(type, MazePreference.getCurrentControll(context));
            ball.setPositionI(cx, 0.5f, cz);
            // The stick is touched on its own half of the 800 x 480 screen: x = 200 for the left
            // stick and 600 for the right, at mid height y = 240.
            float x = type == 1 ? MazeHost.W * 0.25f : MazeHost.W * 0.75f, y = MazeHost.H * 0.5f;
            host.touch(MotionEvent.ACTION_DOWN, x, y);
            host.touch(MotionEvent.ACTION_MOVE, x, y - 40);
            host.frames(10);
            host.touch(MotionEvent.ACTION_UP, x, y - 40);
            // Dragging 40 px up for ten frames must move the ball toward smaller z by more than
            // 0.1 from its start.
            assertTrue(ball.position[2] < cz - 0.1f);
        }

        // The live list of uncollected gems; taking a gem removes it from this very list.
        List<MazeGem> gems = game.bonusesGem;
        MazeGem gem = gems.get(0);
        int gemsOwned = MazePreference.getBonusScore(context);
        ball.setPositionI(gem.position[0], 0.5f, gem.position[2]);
        host.frames(2);
        assertFalse(gems.contains(gem));
        assertEquals(gemsOwned + 1, MazePreference.getBonusScore(context));
        // The level's gem string marks a taken gem with 'x' at that gem's index.
        assertEquals('x', MazePreference.getLevelGems(context).charAt(gem.modelIndex));

        host.tapOn(game, "pauseButton");
        // Back while paused opens the quit prompt; "noQuit" closes it and resumes play.
        host.back();
        assertTrue(MazeHost.<Boolean>field(game, "quit"));
        host.tapOn(game, "noQuit");
        assertFalse(game.paused);
        host.back();
        // Back during play pauses first; a second back asks to quit, and "yesQuit" leaves for the
        // level menu.
        assertTrue(game.paused);
        host.back();
        host.tapOn(game, "yesQuit");
        assertTrue(host.scene() instanceof MenuManager);
        assertEquals("MenuLevels", host.menuName());
    }

    @Test
    public void reachingTheExitShowsTheTimeKeepsTheBestOneAndGoesOnToTheNextLevel() {
        // A best time of 0.25 s is stored before the game starts, so this run, which takes longer,
        // cannot beat it.
        MazePreference.setLevelTimeResult(context, 0.25f);
        play();
        MazeModel model = MazeHost.field(game, "mazeModel");
        // Some frames run first so the level clock has counted time before the ball is moved.
        host.frames(20);
        // The ball is placed in the exit column, x = 2 * exitX + 1, at z = -13.9, and the tilt
        // then carries it out along the bridges.
        ball.setPositionI(model.exitX * 2f + 1f, 0.5f, -13.9f);
        host.sensor(0, 0, 9.8f);
        host.sensor(-6f, 0, 9.8f);
        host.frames(60);
        // the ball stops where the far bridge ends
        assertEquals(MazeHost.<dalmelix.gles.objects.GLESObject>field(game, "bridge2").position[2], ball.position[2], 1e-4f);

        MazeResults results = (MazeResults) host.scene();
        MazeSceneManager manager = MazeHost.field(host.renderer, "sceneManager");
        float time = manager.resultLevelTime;
        // The measured time only has to be plausible; being over 0.5 s also means it is worse than
        // the stored 0.25.
        assertTrue(time > 0.5f && time < 5f);
        assertEquals(MazeResults.getResultTimeStr(time), MazeHost.field(MazeHost.field(results, "timeStrFont"), "text"));
        // Because the run did not beat the record, the old-score line shows the best-time label.
        assertEquals(context.getString(R.string.bestTime), MazeHost.field(MazeHost.field(results, "oldScore"), "text"));
        assertEquals(1, MazePreference.getLastUnlockedLevel(context));
        assertEquals(1, MazePreference.getCurrentLevel(context));
        // The current level is set back to 0 so the stored result read next is the one for the
        // level just played; it still holds 0.25.
        LevelGeneration.getInstance().setCurrent(0);
        assertEquals(0.25f, MazePreference.getLevelTimeResult(context), 0f);

        // A tap at GUI (0, 0), the screen centre, leaves the results; the frames let the scene
        // change finish.
        host.tap(0, 0);
        host.frames(60);
        assertTrue(host.scene() instanceof MenuManager);
        assertEquals("MenuLevels", host.menuName());
        // The level menu opens on the next level, which is now unlocked.
        assertEquals(1, LevelGeneration.getInstance().getCurrentInt());
        assertTrue(LevelGeneration.getInstance().getCurrent().unlocked);
    }
}
