package ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK starter: no ad SDK is here, so there is nothing to start and no ad or
 * banner to show. Only the members the app calls are here.
 */
public class AdsHelper {
    public static void init(Activity activity) {
    }

    public static void start(Activity activity) {
    }

    public static void showAds(Activity activity) {
    }

    public static void showBanner(Activity activity) {
    }
}
