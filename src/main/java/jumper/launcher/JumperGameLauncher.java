/*
 * Launches a libGDX jumper game with a JumperGameConfig that holds this activity as its
 * LauncherCallback. It uses the same fullscreen, ready-flag and AdManager lifecycle handling as
 * the other launchers. It also records when the game started, so that showInterstitial can route
 * the first interstitial after a delay through AdsHelper and later ones through AdManager.
 */
package jumper.launcher;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import labyrinth.d3D.maze.AndroidApplicationExtendedTimer;

import jumpergame.JumperGameConfig;
import jumpergame.LauncherCallback;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import ads.AdManager;
import ads.AdsHelper;
import ads.Analytics;
import ads.AdSettings;

public class JumperGameLauncher extends AndroidApplicationExtendedTimer implements LauncherCallback {
	public static boolean ready = false;

	private static boolean fullscreenApplied = false;
	private static int focusCount = 0;
	/**
	 * Set once at the end of onCreate, in milliseconds since the epoch.
	 */
	private long startTime;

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

		AndroidApplicationConfiguration libConfig = new AndroidApplicationConfiguration();
		{
			libConfig.useAccelerometer = false;
			libConfig.useCompass = false;
			libConfig.useWakelock = false;
			libConfig.useImmersiveMode = true;
			// Requests 2 multisample anti-aliasing samples; sensors and the wake lock stay off.
			libConfig.numSamples = 2;
		}
		JumperGameConfig ggConfig = new JumperGameConfig(this);
		{
			ggConfig.setLauncher(this);
		}
		initializeGame(ggConfig, libConfig);
		ready = true;
		AdManager.getInstance(this);
		// Recorded after initializeGame, so the ad delay counts from when the game is set up.
		startTime = System.currentTimeMillis();
		// Empty hook that subclasses can override; it runs after startTime is set.
		onGameStarted();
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
		// Marks AdManager as stopped in addition to clearing the shared static flags.
		AdManager.setStopped(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		focusCount++;
		// The first focus change after a start is skipped, since the flags were just set; later
		// ones apply them again.
		if (focusCount <= 1) {
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void showAds() {
		AdsHelper.init(this);
		AdsHelper.showAds(this);
	}

	/**
	 * A per-instance flag, unlike the statics, so a new activity instance starts with it false
	 * again.
	 */
	private boolean interstitialShown = false;

	@Override
	public void showInterstitial() {
		// Calls made before the delay has passed, and every call after the first one past it, use
		// the AdManager path. For example, with a 30000 ms delay, a call at 10 s goes to
		// AdManager, the first call at 40 s goes to showAds, and later calls go to AdManager
		// again.
		if (!interstitialShown && (System.currentTimeMillis() - startTime) > AdSettings.getFirstAdDelay()) {
			interstitialShown = true;
			showAds();
		} else {
			AdManager.getInstance(this).showInterstitial(null, Analytics.getInstance(), "inter");
		}
	}

	public void onGameStarted() {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Reports each touch, tagged with the libGDX package name, before the normal dispatch
		// runs.
		DetectTouchUtils.activityOnTouch("com.badlogic.gdx", me);
		return super.dispatchTouchEvent(me);
	}
}
