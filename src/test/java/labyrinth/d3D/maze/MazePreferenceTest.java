/*
 * Checks the stored rules that MazePreference and the world and level singletons share. The game
 * mode chooses which worlds exist and in what order. Each world keeps its own current and last
 * unlocked level, and each level its own gem string. The ad counter only counts down for standard
 * ads. Singletons are reset before each test, so values come from a clean start.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored rules the menus and games rest on: worlds by mode, levels and gems by world. */
@RunWith(RobolectricTestRunner.class)
public class MazePreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MazeHost.freshProcess();
    }

    @Test
    public void gameModeChoosesTheWorldsAndEachWorldKeepsItsOwnLevels() {
        WorldGeneration worlds = WorldGeneration.getInstance();
        LevelGeneration levels = LevelGeneration.getInstance();
        MazePreference.setGameMode(context, MazePreference.GameMode.ZIGZAG);
        // In ZIGZAG mode, index 5 is world id 17; its left neighbour is id 16 and it has no right
        // neighbour, so it is the last world.
        worlds.setCurrent(5);
        assertEquals(17, worlds.getCurrent().id);
        assertEquals(16, worlds.getLeft(1).id);
        assertNull(worlds.getRight(1));

        levels.initNewWorld(context);
        MazePreference.setCurrentLevel(context, 3);
        // From level 3, unlockNext moves to level 4 and raises the last unlocked level to 4.
        levels.unlockNext(context);
        assertEquals(4, MazePreference.getCurrentLevel(context));
        assertEquals(4, MazePreference.getLastUnlockedLevel(context));
        MazePreference.setCurrentLevel(context, 1);
        levels.unlockNext(context);
        assertEquals(2, MazePreference.getCurrentLevel(context));
        assertEquals("replaying an earlier level keeps the last unlocked one", 4, MazePreference.getLastUnlockedLevel(context));

        // World 0 keeps its own progress, which starts at level 0.
        worlds.setCurrent(0);
        levels.initNewWorld(context);
        assertEquals(0, levels.getCurrentInt());
        assertEquals(0, MazePreference.getLastUnlockedLevel(context));

        MazePreference.setGameMode(context, MazePreference.GameMode.MAZE);
        // In MAZE mode the first world is id 2, and the next one to the right is id 0.
        assertEquals(2, worlds.getCurrent().id);
        worlds.moveRight();
        assertEquals(0, worlds.getCurrent().id);
        MazePreference.setCurrentLevel(context, 7);
        // The current level is kept under the key KEY_CURRENT_LEVEL in the preferences that
        // getInstance returns.
        assertEquals(7, MazePreference.getInstance(context).getInt("KEY_CURRENT_LEVEL", 0));
    }

    @Test
    public void gemsAreTakenOncePerLevelAndOnlyStandardAdsCountDown() {
        WorldGeneration.getInstance().setCurrent(1);
        LevelGeneration.getInstance().initNewWorld(context);
        MazePreference.offLevelGem(context, 1);
        // Taking gem 1 a second time changes nothing: the string stays "0x2".
        MazePreference.offLevelGem(context, 1);
        assertEquals("0x2", MazePreference.getLevelGems(context));
        MazePreference.offLevelGem(context, 0);
        assertEquals("xx2", MazePreference.getLevelGems(context));
        // Level 1 has its own untouched gem string, "012".
        LevelGeneration.getInstance().setCurrent(1);
        assertEquals("012", MazePreference.getLevelGems(context));

        MazePreference.adCounterDec(context);
        // Under the standard ad type one decrement gives 4; under VIDEO the counter does not move.
        assertEquals(4, MazePreference.getAdCounter(context));
        MazePreference.setAdType(context, AdTypes.VIDEO);
        MazePreference.adCounterDec(context);
        assertEquals(4, MazePreference.getAdCounter(context));
    }
}
