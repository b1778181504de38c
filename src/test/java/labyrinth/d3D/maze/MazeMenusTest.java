/*
 * Walks the maze app's menus from launch the way a player would, using MazeHost taps, swipes and
 * back presses, then checks screens and stored settings. Each test clears the singletons first, so
 * menu state, unlocks and preferences start empty unless the test stores values before launching.
 * The first test goes from the start menu through mode, ball, world, level and the first-start
 * control menu into a maze, and checks that the maze matches the chosen world and level. Other
 * tests cover music and control options, unlocking balls with gems or a video, the rate prompt,
 * and the ad-free purchase that leaves ads on.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

import labyrinth.maze.menu.MenuManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The maze app's menus, started as the start screen's maze card starts them. */
@RunWith(RobolectricTestRunner.class)
public class MazeMenusTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        MazeHost.freshProcess();
    }

    @Test
    public void menuWithMusicThenPlayLeadsThroughModeBallWorldAndLevelToThatMaze() {
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.MAZE);
        assertTrue(host.scene() instanceof MenuManager);
        assertEquals("MenuStart", host.menuName());
        // Music plays at once because no music-off setting has been stored in this fresh process.
        assertTrue(host.music().isPlaying());

        host.tapOn(host.menu(), "playButton");
        assertEquals("MenuGameMode", host.menuName());
        host.tapOn(host.menu(), "mazeButton");
        assertEquals("MenuBalls", host.menuName());
        host.tapOn(host.menu(), "selectBallPlayButton");
        assertEquals("MenuWorlds", host.menuName());
        // on to the coloured world, the third of the maze worlds
        host.swipe(-300, 0);
        host.frames(30);
        host.swipe(-300, 0);
        host.frames(30);
        // After two swipes the current world has id 1, which the game later shows with the
        // coloured maze view.
        assertEquals(1, WorldGeneration.getInstance().getCurrent().id);
        host.tapOn(host.menu(), "selectBallPlayButton");
        assertEquals("MenuLevels", host.menuName());
        host.tapOn(host.menu(), "selectBallPlayButton");
        // the app's first start shows the control menu before the first game
        assertEquals("MenuFirstControl", host.menuName());
        host.tapOn(host.menu(), "selectBallPlayButton");

        MazeGame game = (MazeGame) host.scene();
        MazeModel model = MazeHost.field(game, "mazeModel");
        LevelGeneration levels = LevelGeneration.getInstance();
        assertEquals(1, WorldGeneration.getInstance().getCurrent().id);
        assertTrue(MazeHost.field(game, "mazeView") instanceof labyrinth.maze.mazes.MazeViewColored);
        // The maze is built at the size that the current level declares.
        assertEquals(levels.getWidth(), model.width);
        assertEquals(levels.getHeight(), model.height);
    }

    @Test
    public void savedMusicOffStaysOffAndOptionsToggleMusicAndControlType() {
        // Music is switched off in preferences before launch, so the menu must respect the saved
        // value from its first frame.
        MazePreference.setMusic(context, false);
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.MAZE);
        assertFalse(host.music().isPlaying());

        host.tapOn(host.menu(), "settingsButton");
        assertEquals("MenuOptions", host.menuName());
        // Each tap on the music button flips both the stored setting and the player's state.
        host.tapOn(host.menu(), "musicButton");
        assertTrue(MazePreference.getMusic(context));
        assertTrue(host.music().isPlaying());
        host.tapOn(host.menu(), "musicButton");
        assertFalse(MazePreference.getMusic(context));
        assertFalse(host.music().isPlaying());

        // The control button steps through the types: one tap from the default 0 gives 1, and two
        // more taps wrap back to 0.
        host.tapOn(host.menu(), "controlButton");
        assertEquals(1, MazePreference.getCurrentControll(context));
        host.tapOn(host.menu(), "controlButton");
        host.tapOn(host.menu(), "controlButton");
        assertEquals(0, MazePreference.getCurrentControll(context));

        // Back from the options returns to the start menu after one frame; back on the start menu
        // finishes the activity.
        host.back();
        host.frames(1);
        assertEquals("MenuStart", host.menuName());
        host.back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void lockedBallUnlocksWithTenGemsOrWithTheVideo() {
        // Twelve gems are enough to pay for one ball at ten gems, leaving 2.
        MazePreference.setBonusScore(context, 12);
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.MAZE);
        host.tapOn(host.menu(), "playButton");
        host.tapOn(host.menu(), "mazeButton");
        // Swiping left reaches balls 1 and 2, both locked at first. Ball 1 is bought with gems (12
        // - 10 = 2) and ball 2 with the video, which leaves the count at 2.
        for (int ball = 1; ball <= 2; ball++) {
            host.swipe(-300, 0);
            host.frames(30);
            assertEquals(ball, PlayerGeneration.getInstance().getCurrentInt());
            assertFalse(PlayerGeneration.getInstance().getCurrent().unlocked);
            host.tapOn(host.menu(), "unlockButton");
            assertEquals("MenuBallUnlock", host.menuName());
            host.tapOn(host.menu(), ball == 1 ? "yesUnlock" : "videoUnlock");
            host.frames(60);
            assertEquals("MenuBalls", host.menuName());
            assertTrue(PlayerGeneration.getInstance().getCurrent().unlocked);
            assertEquals(2, MazePreference.getBonusScore(context));
        }
        // The tracker log shows that the video path ran.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("unity")));
        // Reloading the unlocks from storage proves the video unlock was saved, not only set in
        // memory.
        MazePreference.loadUnlockedBalls(context);
        assertTrue(PlayerGeneration.getInstance().getCurrent().unlocked);
    }

    @Test
    public void rateAndSupportMenusSendTheirCommandsAndTheAdFreePurchaseEndsUnpaid() {
        MazeHost host = MazeHost.launch(PrefsHelper.LaunchSource.MAZE);
        MazeSceneManager manager = MazeHost.field(host.renderer, "sceneManager");
        // With sessionNextLevel at 3, back from the start menu shows the rate menu instead of
        // leaving.
        MazeHost.setField(manager, "sessionNextLevel", 3);
        host.back();
        host.frames(1);
        assertEquals("MenuRate", host.menuName());
        host.tapOn(host.menu(), "yesButton");
        // Agreeing starts a view intent for the app's store page, clears the need-to-rate flag and
        // lands on the level menu.
        Intent rate = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=labyrinth.d3D.maze", rate.getDataString());
        assertFalse(MazePreference.getNeedRate(context));
        assertEquals("MenuLevels", host.menuName());

        // A one-element array so the anonymous listener can count closes.
        int[] closed = {0};
        host.activity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        // Four back presses, each followed by a frame, climb from the level menu to the start
        // menu.
        host.back();
        host.frames(1);
        host.back();
        host.frames(1);
        host.back();
        host.frames(1);
        host.back();
        host.frames(1);
        assertEquals("MenuStart", host.menuName());
        host.tapOn(host.menu(), "settingsButton");
        host.tapOn(host.menu(), "adFreeButton");
        assertEquals("MenuSupportGame", host.menuName());
        // The ad-free purchase ends unpaid here, so the ad type stays STANDARD and the menu
        // returns to the start screen.
        host.tapOn(host.menu(), "gembuttonAdFree");
        assertEquals(AdTypes.STANDARD, MazePreference.getAdType(context));
        assertEquals("MenuStart", host.menuName());
        // ads stay: the interstitial of a standard user is shown
        host.activity.onRenderCommand(245);
        // One close means the interstitial was shown and closed while the command ran.
        assertEquals(1, closed[0]);

        host.tapOn(host.menu(), "settingsButton");
        host.tapOn(host.menu(), "adFreeButton");
        // Choosing the video option sets the ad type to VIDEO and leaves a tracker log entry.
        host.tapOn(host.menu(), "gembuttonVideo");
        assertEquals(AdTypes.VIDEO, MazePreference.getAdType(context));
        assertNotNull(ShadowLog.getLogsForTag("Tracker").stream().filter(l -> l.msg.contains("unity")).findFirst().orElse(null));
    }
}
