package ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: no analytics SDK is here, so events only go to the log.
 * The same object serves as the tracker that the ad calls are handed. Only the members the app
 * calls are here.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public static Analytics getTracker() {
        return instance;
    }

    public static void init(Context context) {
    }

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    /** There is no ad network, so there is no placement id. */
    public static String getPlacementId() {
        return "";
    }
}
