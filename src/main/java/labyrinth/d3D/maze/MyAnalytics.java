package labyrinth.d3D.maze;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one analytics tracker the maze activity and the wallpaper send to,
 * and the level and ball statistics sent when the game stops.
 */
public class MyAnalytics extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private Tracker appTracker;

    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (appTracker == null) {
            appTracker = new Tracker(getPackageName());
        }
        return appTracker;
    }

    private static Tracker tracker(Context context) {
        return ((MyAnalytics) context.getApplicationContext()).getTracker(TrackerName.APP_TRACKER);
    }

    /** The last unlocked level of the current world. */
    public static void trackLevels(Context context) {
        tracker(context).send(new HitBuilders.EventBuilder()
                .setCategory("lastUnlocked")
                .setAction("levels" + WorldGeneration.getInstance().getCurrent().id)
                .setLabel(Integer.toString(MazePreference.getLastUnlockedLevel(context)))
                .build());
    }

    /** The ball unlocked last. */
    public static void trackLastUnlockedBalls(Context context) {
        tracker(context).send(new HitBuilders.EventBuilder()
                .setCategory("lastUnlocked")
                .setAction("balls")
                .setLabel(Integer.toString(PlayerGeneration.lastUnlockedBalls))
                .build());
    }
}
