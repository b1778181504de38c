package labyrinth.d3D.maze;

/**
 * Stand-in for the level store of the maze map game (new levels, darkness), whose code is not
 * in this project: it only holds the mode the start screen sets (0 new levels, 1 darkness) for
 * MazeMapLauncher to show.
 */
public class MazeLevelStore {
    private static final MazeLevelStore instance = new MazeLevelStore();
    private int mode;

    public static MazeLevelStore getInstance() {
        return instance;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
