/*
 * Holds the single list of selectable worlds for the current game mode: three for MAZE, two each
 * for ZIGZAG and BALANCE. gameModeChanged rebuilds the list when the stored mode differs from the
 * cached one, then re-clamps the cursor. getInstance(Context) calls it every time. Unlike the
 * player carousel, the cursor stops at both ends.
 */
package labyrinth.d3D.maze;

import android.content.Context;

import java.util.ArrayList;

public class WorldGeneration {

    public class WorldParams {
        public boolean unlocked;
        public float uOffset, vOffset;
        public int id;
        public WorldParams(int id, boolean unlock, int wall_type) {
            this.id = id;
            unlocked = unlock;
            // Uses the same 4×4 atlas formula as the player balls. Example: wall_type 7 gives u =
            // 0.75 and v = 0.25.
            uOffset = (wall_type % 4) * 0.25f;
            vOffset = (wall_type / 4) * 0.25f;
        }
    }

    private static WorldGeneration instance;
    ArrayList<WorldParams> worldList = new ArrayList<WorldParams>();
    int currentPosition = 0;
    /**
     * Null until the first sync; generateWorlds treats null as MAZE.
     */
    MazePreference.GameMode currentMode = null;

    private WorldGeneration(){}

    private void generateWorlds(){
        // The order of the list gives each world's cursor index.
        if(worldList.size() > 0) worldList.clear();
        if(currentMode == null) currentMode = MazePreference.GameMode.MAZE;
        switch (currentMode){
            case MAZE:
                worldList.add(new WorldParams(2, true, 5));
                worldList.add(new WorldParams(0, true, 3));
                worldList.add(new WorldParams(1, true, 1));
                break;
            case ZIGZAG:
                worldList.add(new WorldParams(16, true, 6));
                worldList.add(new WorldParams(17, true, 1));
                break;
            case BALANCE:
                worldList.add(new WorldParams(32, true, 7));
                worldList.add(new WorldParams(33, true, 1));
                break;
        }
    }

    /**
     * Does not sync with the mode preference, so the list can still be empty here until getCurrent
     * fills it.
     */
    public static WorldGeneration getInstance() {
        if (instance == null) {
            instance = new WorldGeneration();
        }
        return instance;
    }

    public static WorldGeneration getInstance(Context context){
        if (instance == null) {
            instance = new WorldGeneration();
        }
        gameModeChanged(context);
        return instance;
    }

    public static void gameModeChanged(Context context){
        if(instance == null) instance = getInstance();
        MazePreference.GameMode newmode = MazePreference.getGameMode(context);
        if(instance.currentMode != newmode){
            instance.currentMode = newmode;
            instance.generateWorlds();
        }
        // Example: a cursor at 2 in MAZE becomes 1 after switching to ZIGZAG, which has two
        // worlds.
        getInstance().setCurrent(getInstance().getCurrentInt());
    }

    public void moveLeft() {
        if (currentPosition > 0) currentPosition--;
    }

    public void moveRight() {
        if (currentPosition < worldList.size() -1) currentPosition++;
    }

    public void setCurrent(int current){
        currentPosition = current;
        if(currentPosition<0) currentPosition = 0;
        // On an empty list, these two clamps leave the cursor at -1. getCurrent corrects that.
        if(currentPosition>=worldList.size()) currentPosition = worldList.size() -1;
    }

    public WorldParams getCurrent(){
        // Rebuilds an empty list and clamps the cursor before reading, so a -1 cursor becomes 0.
        if(worldList.isEmpty()){
            generateWorlds();
        }
        if(currentPosition < 0) currentPosition = 0;
        if(currentPosition >= worldList.size()) currentPosition = worldList.size()-1;
        return worldList.get(currentPosition);
    }

    public int getCurrentInt(){
        return currentPosition;
    }

    public WorldParams getLeft(int offset){
        int pos = currentPosition-offset;
        // Returns null past either end instead of wrapping.
        return pos<0 ? null : worldList.get(pos);
    }

    public WorldParams getRight(int offset){
        int pos = currentPosition+offset;
        return pos>=worldList.size() ? null : worldList.get(pos);
    }
}
