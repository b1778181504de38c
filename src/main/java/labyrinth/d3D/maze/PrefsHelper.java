package labyrinth.d3D.maze;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The start screen's own settings: which card started the 3D maze app (read back by
 * LaunchMazeGame), and the launch count.
 */
public class PrefsHelper {
    public enum LaunchSource { MAZE, MAZE_NEW_LEVELS, ZIGZAG, BALANCE }

    private static final String PREFS_NAME = "start_screen";
    private static final String KEY_LAUNCH_SOURCE = "launch_source";
    private static final String KEY_LAUNCH_COUNT = "launch_count";

    /** Counts this launch; called once per start of the start screen. */
    public static void init(Context context) {
        SharedPreferences prefs = get(context);
        prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
    }

    /** Committed at once, since the launched screen reads it right after. */
    public static void saveLaunchSource(Context context, LaunchSource source) {
        get(context).edit().putString(KEY_LAUNCH_SOURCE, source.name()).commit();
    }

    /** The last saved source; MAZE when none was saved or the stored name is unknown. */
    public static LaunchSource getLaunchSource(Context context) {
        String name = get(context).getString(KEY_LAUNCH_SOURCE, null);
        for (LaunchSource s : LaunchSource.values()) {
            if (s.name().equals(name)) return s;
        }
        return LaunchSource.MAZE;
    }

    /** The launches before this one: 0 on the first. */
    public static int getLaunchCount(Context context) {
        return Math.max(0, get(context).getInt(KEY_LAUNCH_COUNT, 0) - 1);
    }

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
