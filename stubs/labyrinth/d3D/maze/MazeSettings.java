package labyrinth.d3D.maze;

import android.content.Context;

/**
 * Stand-in for the settings of the maze map game, whose code is not in this project: it only
 * holds the context the start screen attaches before the launch.
 */
public class MazeSettings {
    private static final MazeSettings instance = new MazeSettings();
    private Context context;

    public static MazeSettings getInstance() {
        return instance;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isAttached() {
        return context != null;
    }
}
