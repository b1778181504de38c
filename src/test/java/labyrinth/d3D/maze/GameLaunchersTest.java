/*
 * Starts BlockPuzzleLauncher and JumperGameLauncher through Robolectric activity controllers,
 * optionally with a START_TYPE extra, and checks what their initializeGame receives and how they
 * route ads and fullscreen. The Block and Jumper subclasses store the game listener, the
 * configuration and the frame and texture size limits in static fields that each test reads after
 * start. Each start saves its controller, and stop tears it down once; the @After method repeats
 * stop for tests that fail before reaching it. The ad tests swap the AdManager singleton for a spy
 * through a static mock, so its showInterstitial calls can be counted.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdManager;
import ads.AdSettings;
import ads.AdsHelper;
import ads.Analytics;
import blockgame.GameConstants;
import dalmelix.karavan.blockpuzzle.BlockPuzzleLauncher;
import jumper.launcher.JumperGameLauncher;
import reward.RewardItem;

/**
 * The libGDX launchers started as the start screen starts them. libGDX's initialize cannot finish
 * here (EGL natives), so the test takes the host's part in initializeGame: it keeps what the
 * launcher hands on and gives libGDX's lifecycle stand-in graphics, input and audio.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchersTest {
	/**
	 * Static because initializeGame runs inside an activity Robolectric builds; each start
	 * overwrites them.
	 */
	static ApplicationListener game;
	static AndroidApplicationConfiguration config;
	static int frameSizeAtStart, textureSizeAtStart;

	public static class Block extends BlockPuzzleLauncher {
		@Override
		protected void initializeGame(ApplicationListener g, AndroidApplicationConfiguration c) {
			game = g;
			config = c;
			// Read at the moment of initializeGame; the test zeroes both limits before each start,
			// so 1024 and 2048 show the launcher sets them before handing the game on.
			frameSizeAtStart = GameConstants.MAX_FRAME_SIZE;
			textureSizeAtStart = GameConstants.MAX_TEXTURE_SIZE;
			graphics = mock(AndroidGraphics.class);
			input = mock(AndroidInput.class);
			audio = mock(AndroidAudio.class);
		}
	}

	public static class Jumper extends JumperGameLauncher {
		int showAdsCalls;

		@Override
		protected void initializeGame(ApplicationListener g, AndroidApplicationConfiguration c) {
			game = g;
			config = c;
			graphics = mock(AndroidGraphics.class);
			input = mock(AndroidInput.class);
			audio = mock(AndroidAudio.class);
		}

		@Override
		public void showAds() {
			// Counts calls and then runs the launcher's own showAds, so routing can be checked
			// without changing it.
			showAdsCalls++;
			super.showAds();
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<? extends Activity> controller;

	private <T extends Activity> T start(Class<T> type, Integer startType) {
		Intent i = new Intent(context, type);
		// A null startType leaves the extra out, which covers a launch without one.
		if (startType != null) {
			i.putExtra("START_TYPE", startType);
		}
		ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
		controller = c;
		return c.get();
	}

	@After
	public void stop() {
		// Nulling the controller keeps a test's own stop() and the later @After call from
		// destroying the activity twice.
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private static void assertConfig() {
		assertFalse(config.useAccelerometer);
		assertFalse(config.useCompass);
		assertFalse(config.useWakelock);
		assertTrue(config.useImmersiveMode);
		assertEquals(2, config.numSamples);
	}

	@Test
	public void blockPuzzleStartTypeTwoIsClassicOtherwiseLevelWithLimitsSetBeforeStart() {
		// Only 2 gives Classic; 1, 7 and a missing extra all give Level.
		Integer[] types = {2, 1, 7, null};
		String[] modes = {"Classic", "Level", "Level", "Level"};
		for (int k = 0; k < types.length; k++) {
			GameConstants.MAX_FRAME_SIZE = GameConstants.MAX_TEXTURE_SIZE = 0;
			start(Block.class, types[k]);
			assertTrue(game.toString(), game.toString().startsWith("Block puzzle " + modes[k] + " "));
			assertTrue(game.toString().endsWith(" for Block"));
			assertEquals(1024, frameSizeAtStart);
			assertEquals(2048, textureSizeAtStart);
			assertConfig();
			// ready is true while the launcher runs and false after destroy.
			assertTrue(BlockPuzzleLauncher.ready);
			stop();
			assertFalse(BlockPuzzleLauncher.ready);
		}
	}

	@Test
	public void blockPuzzleAdRequestsReachTheAdsLayer() {
		AdSettings.init(context);
		// canShowAds follows this preference; turning it off below makes canShowAds false.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AdSettings.KEY_ADS_ENABLED, true).commit();
		AdManager ads = spy(AdManager.getInstance(context));
		// CALLS_REAL_METHODS keeps the other AdManager statics real, while AdsHelper is fully
		// mocked so its static calls do nothing and can be verified.
		try (MockedStatic<AdManager> manager = mockStatic(AdManager.class, CALLS_REAL_METHODS);
				MockedStatic<AdsHelper> helper = mockStatic(AdsHelper.class)) {
			manager.when(() -> AdManager.getInstance(any())).thenReturn(ads);
			Block a = start(Block.class, 2);
			helper.verify(() -> AdsHelper.init(a));
			assertTrue(a.canShowAds());
			a.showInterstitial();
			verify(ads).showInterstitial(null, Analytics.getInstance(), "inter");
			boolean[] rewarded = {false};
			// onRewarded must run the reward item's callback, which flips the flag.
			a.onRewarded(new RewardItem(() -> rewarded[0] = true));
			assertTrue(rewarded[0]);
			a.showBanner();
			helper.verify(() -> AdsHelper.showBanner(a));
			a.showAds();
			helper.verify(() -> AdsHelper.showAds(a));
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(AdSettings.KEY_ADS_ENABLED, false).commit();
			assertFalse(a.canShowAds());
			stop();
			}
	}

	@Test
	public void jumperFirstInterstitialAfterDelayGoesThroughShowAdsOthersThroughAdManager() {
		AdSettings.init(context);
		AdManager ads = spy(AdManager.getInstance(context));
		try (MockedStatic<AdManager> manager = mockStatic(AdManager.class, CALLS_REAL_METHODS)) {
			manager.when(() -> AdManager.getInstance(any())).thenReturn(ads);
			Jumper a = start(Jumper.class, null);
			assertTrue(game.toString().startsWith("Jumper "));
			assertTrue(game.toString().endsWith(" for Jumper"));
			assertConfig();
			// With an hour's delay the interstitial goes straight to AdManager; with -1 the next
			// call goes through showAds once without reaching AdManager, and the call after that
			// reaches AdManager again.
			setFirstAdDelay(3_600_000);
			a.showInterstitial();
			assertEquals(0, a.showAdsCalls);
			verify(ads, times(1)).showInterstitial(null, Analytics.getInstance(), "inter");
			setFirstAdDelay(-1);
			a.showInterstitial();
			assertEquals(1, a.showAdsCalls);
			verify(ads, times(1)).showInterstitial(null, Analytics.getInstance(), "inter");
			a.showInterstitial();
			assertEquals(1, a.showAdsCalls);
			verify(ads, times(2)).showInterstitial(null, Analytics.getInstance(), "inter");
			stop();
			}
	}

	private void setFirstAdDelay(long ms) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(AdSettings.KEY_FIRST_AD_DELAY, ms).commit();
	}

	@Test
	public void fullscreenOncePerStartAndFocusSkipsTheFirstChangeAfterEachStart() {
		checkFullscreenRules(Block.class);
		checkFullscreenRules(Jumper.class);
	}

	private void checkFullscreenRules(Class<? extends Activity> type) {
		// Each start must set fullscreen; after clearing it, pause and resume do not restore it,
		// the first focus change after a start is skipped, and the next one restores it. The
		// second round checks that a full restart arms the skip again.
		Activity a = start(type, 1);
		assertFullscreen(a, true);
		for (int round = 0; round < 2; round++) {
			clearFullscreen(a);
			controller.pause().resume();
			assertFullscreen(a, false);
			controller.windowFocusChanged(true);
			assertFullscreen(a, false);
			controller.windowFocusChanged(false);
			assertFullscreen(a, true);
			clearFullscreen(a);
			controller.pause().stop().restart().start().resume();
			assertFullscreen(a, true);
		}
		stop();
	}

	private static void clearFullscreen(Activity a) {
		a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		a.getWindow().getDecorView().setSystemUiVisibility(0);
	}

	private static void assertFullscreen(Activity a, boolean on) {
		// Fullscreen means the window flag is set and the decor view's system UI is exactly the
		// four-flag combination below.
		int flags = a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
		int ui = a.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(on, flags != 0);
		assertEquals(on, ui == (View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
	}
}
