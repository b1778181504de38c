/*
 * Launches a libGDX game with a GameConfig that holds this activity as its AdCallback, so the game
 * asks it to show banners, interstitials and rewarded ads. Lifecycle calls are passed on to the
 * AdManager instance. The static flags are shared by all instances: onStop clears them, so the
 * next start applies fullscreen again and skips its first focus change.
 */
package dalmelix.karavan.blockpuzzle;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import blockgame.AdCallback;
import blockgame.GameConfig;

import reward.RewardItem;

import ads.AdManager;
import ads.AdsHelper;
import ads.Analytics;
import ads.AdSettings;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication implements AdCallback {
	/**
	 * True from onCreate or onResume until onStop; it is public and static so other code can read
	 * it.
	 */
	public static boolean ready = false;

	private static boolean fullscreenApplied = false;
	private static int focusCount = 0;

	/**
	 * Sets the window flags once per start cycle; onStop clears the guard.
	 */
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
			// Sensors and the wake lock are off; immersive mode hides the system bars.
			libConfig.useAccelerometer = false;
			libConfig.useCompass = false;
			libConfig.useWakelock = false;
			libConfig.useImmersiveMode = true;
		}
		GameConfig ggConfig = new GameConfig();
		{
			ggConfig.setLauncher(this);
		}
		initialize(ggConfig, libConfig);
		ready = true;
		// The result is discarded; the call only obtains the AdManager instance with this
		// activity.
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
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus change after a start is skipped because applyFullscreen has just set the
		// flags. For example, the count reaches 1 and the method returns; at 2, such as when focus
		// comes back after a dialog, the flags are set again.
		focusCount++;
		if (focusCount <= 1) {
			return;
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void showAds() {
		// Unlike onCreate, this starts AdsHelper without checking AdSettings.isAdsEnabled().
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
		// Passes the reward's value with the "reward" placement label; the null first argument is
		// passed on as it stands.
		AdManager.getInstance(this).showRewarded(null, rewardItem.getValue(), Analytics.getInstance(), "reward");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Reports each touch, tagged with the libGDX package name, before normal dispatch, and
		// returns whatever the superclass dispatch returns.
		DetectTouchUtils.activityOnTouch("com.badlogic.gdx", me);
		return super.dispatchTouchEvent(me);
	}
}
