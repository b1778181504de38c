package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the ad network wrapper: no ad SDK is here, so no ad is ever shown. Whatever
 * waits on an ad (a launch, a reward) runs at once on the UI thread, as if the ad had closed or
 * completed. Only the members the app calls are here; the 2048 screen calls some under other
 * names (initialize, create, pause, destroy), which do the same as the others.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public static void init() {
    }

    public static void initialize() {
        init();
    }

    public static void setStopped(boolean value) {
    }

    public void create() {
    }

    public void resume() {
    }

    public void onResume() {
        resume();
    }

    public void pause() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    public void onDestroy() {
    }

    public void showBanner() {
    }

    /** No ad is shown; the action that waits for the ad to close runs at once. */
    public void showAd(Runnable afterAd, String source, String placementId) {
        Log.d(TAG, "showAd " + source + ": no ad, continuing");
        runOnUiThread(afterAd);
    }

    /** No interstitial is shown, so the caller is told none was. */
    public boolean showInterstitial(Object activity, Analytics tracker, String source) {
        Log.d(TAG, "showInterstitial " + source + ": none shown");
        return false;
    }

    /** The rewarded video counts as watched at once: the reward runs. */
    public void showRewarded(Object activity, Runnable onReward, Analytics tracker, String placement) {
        Log.d(TAG, "showRewarded " + placement + ": rewarded at once");
        runOnUiThread(onReward);
    }

    public void showRewardedVideo(Object activity, Runnable onReward, Analytics tracker, String placement) {
        showRewarded(activity, onReward, tracker, placement);
    }

    private static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
