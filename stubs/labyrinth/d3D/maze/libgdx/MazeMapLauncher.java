package labyrinth.d3D.maze.libgdx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import labyrinth.d3D.maze.MazeLevelStore;
import labyrinth.d3D.maze.MazeSettings;
import labyrinth.d3D.maze.StartActivity;

/**
 * Stand-in for the maze map game (new levels, darkness), whose code is not in this project: it
 * shows which game it stands for and what it was handed (START_TYPE, the level store's mode,
 * whether the settings got a context, the start screen's language and ads-allowed).
 */
public class MazeMapLauncher extends Activity {
    /** Cleared by the start screen before each launch; set once this screen has started. */
    public static boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = true;
        int mode = MazeLevelStore.getInstance().getMode();
        TextView text = new TextView(this);
        text.setText("Maze map, " + (mode == 1 ? "darkness" : "new levels")
                + " (stand-in; the game is not in this project)\nSTART_TYPE="
                + getIntent().getIntExtra("START_TYPE", -1) + ", mode=" + mode
                + ", settings attached=" + MazeSettings.getInstance().isAttached()
                + ", language=" + StartActivity.getLanguage() + ", ads allowed=" + StartActivity.isAdsAllowed());
        setContentView(text);
    }
}
