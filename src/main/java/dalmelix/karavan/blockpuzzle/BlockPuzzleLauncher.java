/*
 * Same ad and fullscreen launcher as the plain libGDX one, but built on the timer-extended
 * application class and started through initializeGame. It picks the game mode from the launching
 * intent and sets GameConstants frame and texture limits before the game is built. onStop also
 * marks AdManager as stopped, in addition to clearing the shared static flags.
 */
package dalmelix.karavan.blockpuzzle;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import blockgame.AdCallback;
import blockgame.GameConfig;
import blockgame.GameConstants;

import labyrinth.d3D.maze.AndroidApplicationExtendedTimer;

import gamemode.GameModes.GameMode;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import reward.RewardItem;

import ads.AdManager;
import ads.AdsHelper;
import ads.Analytics;
import ads.AdSettings;

/**
 * The ready, fullscreenApplied and focusCount statics belong to this class alone, separate from
 * the other launchers' copies.
 */
public class BlockPuzzleLauncher extends AndroidApplicationExtendedTimer implements AdCallback {
	public static boolean ready = false;

	private static boolean fullscreenApplied = false;
	private static int focusCount = 0;

	private void applyFullscreen() {
		if (fullscreenApplied) {
			return;
		}
		fullscreenApplied = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init Ads
		try {
			if (AdSettings.isAdsEnabled()) {
				AdsHelper.init(this);
			}
		} catch (Throwable ex) {
		}
		applyFullscreen();
		// Set before initializeGame so the game already sees these limits when it is built.
		GameConstants.MAX_FRAME_SIZE = 1024;
		GameConstants.MAX_TEXTURE_SIZE = 2048;

		Intent intent = this.getIntent();
		// The default is 1, which also covers a missing intent or a missing extra.
		int startType = 1;
		if (intent != null) {
			startType = intent.getIntExtra("START_TYPE", 1);
		}
		GameMode gameMode = GameMode.Level;
		// Only START_TYPE 2 chooses Classic; 1 or any other value leaves Level.
		if (startType == 2) {
			gameMode = GameMode.Classic;
		}

		AndroidApplicationConfiguration libConfig = new AndroidApplicationConfiguration();
		{
			libConfig.useAccelerometer = false;
			libConfig.useCompass = false;
			libConfig.useWakelock = false;
			libConfig.useImmersiveMode = true;
			// Asks for 2 multisample anti-aliasing samples.
			libConfig.numSamples = 2;
		}
		GameConfig ggConfig = new GameConfig();
		{
			ggConfig.setLauncher(this);
			ggConfig.setGameMode(gameMode);
		}
		// The config carries both the launcher callback and the chosen mode into the game.
		initializeGame(ggConfig, libConfig);
		ready = true;
		AdManager.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance(this).onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AdManager.getInstance(this).onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		applyFullscreen();
		ready = true;
		AdManager.getInstance(this).onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ready = false;
		fullscreenApplied = false;
		focusCount = 0;
		// Marks AdManager as stopped; onResume does not clear this flag.
		AdManager.setStopped(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		focusCount++;
		// The first focus change after a start is skipped, since applyFullscreen has just set the
		// flags; later changes set them again.
		if (focusCount <= 1) {
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void showAds() {
		// AdsHelper is initialized on each call, whether or not ads are enabled.
		AdsHelper.init(this);
		AdsHelper.showAds(this);
	}

	@Override
	public void onAdEvent(int msg) {

	}

	@Override
	public boolean canShowAds() {
		return AdSettings.isAdsEnabled();
	}

	@Override
	public void showBanner() {
		AdsHelper.showBanner(this);
	}

	@Override
	public void showInterstitial() {
		AdManager.getInstance(this).showInterstitial(null, Analytics.getInstance(), "inter");
	}

	@Override
	public void onRewarded(RewardItem rewardItem) {
		// Uses the "rewarded" placement label, which differs from AndroidLauncher's "reward".
		AdManager.getInstance(this).showRewarded(null, rewardItem.getValue(), Analytics.getInstance(), "rewarded");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		DetectTouchUtils.activityOnTouch("com.badlogic.gdx", me);
		return super.dispatchTouchEvent(me);
	}
}
