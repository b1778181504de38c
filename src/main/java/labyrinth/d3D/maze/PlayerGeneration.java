/*
 * Keeps a single catalogue of selectable player balls and a cursor over it. Each ball has a model
 * name, a cell in a 4×4 texture atlas, a base and normal texture pair, and an unlock flag. The
 * cursor wraps at both ends for moveLeft, moveRight, getLeft and getRight, but setCurrent clamps
 * it. Unlock flags are saved and restored as one character per ball, in list order, so a ball's
 * index in the list is its identity in saved data.
 */
package labyrinth.d3D.maze;

import java.util.ArrayList;
import java.util.Random;

public class PlayerGeneration {

    /**
     * Index of the ball most recently unlocked through unlockCurrent. It is static, so it is
     * shared across the whole process.
     */
    public static int lastUnlockedBalls = 0;

    public class PlayerParams {
        boolean unlocked = false;
        String vertexModel;
        float uOffset, vOffset;
        int textureBase, textureNormals;
        public PlayerParams(boolean unlock, PlTex playerTexture, int offset_pos, String model) {
            // The atlas cell comes from the position by integer division. Example: 14 gives u =
            // (14 % 4) × 0.25 = 0.5 and v = (14 / 4) × 0.25 = 0.75.
            uOffset = (offset_pos % 4) * 0.25f;
            vOffset = (offset_pos / 4) * 0.25f;
            unlocked = unlock;
            vertexModel = model;
            // DEF_TEX gives 6 and 7, and FROM_GR gives 3 and 5. These are the same numbers as the
            // units getMainMenu loads with the player and plane textures. Any other value leaves
            // both fields at 0.
            switch (playerTexture) {
                case DEF_TEX:
                    textureBase = 6;
                    textureNormals = 7;
                    break;
                case FROM_GR:
                    textureBase = 3;
                    textureNormals = 5;
                    break;
                default:
                    break;
            }
        }
        /**
         * Uses the default model "player".
         */
        public PlayerParams(boolean unlock, PlTex playerTexture, int offset_pos) {
            this(unlock, playerTexture, offset_pos, "player");
        }
        public String getVertexModel() {
            return vertexModel;
        }
    }

    public static enum PlTex {
        DEF_TEX,  // player textures 6, 7
        FROM_GR // level textures 3, 5
    }

    private static PlayerGeneration instance;
    ArrayList<PlayerParams> playerList = new ArrayList<>();
    int currentPosition = 0;

    /**
     * Builds 36 entries, all locked. The position in this list is the index used by the saved
     * state, by lastUnlockedBalls and by getRandomLocked. Entries with equal settings are still
     * separate objects.
     */
    private PlayerGeneration() {
        // 0-8
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 0));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 1));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 2));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 3));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 4));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 5));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 6));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 14));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 15));

        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 2));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 3));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 4));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 5));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 7));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 8));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 9));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 10));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 11));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 12));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 13));

        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 3, "pankplayer"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 4, "pankplayer"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 14, "pankplayer"));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 3, "pankplayer"));

        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 0, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 1, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 2, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 4, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 7, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 8, "torus"));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 3, "torus"));
        playerList.add(new PlayerParams(false, PlTex.FROM_GR, 4, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 7, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 8, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 9, "torus"));
        playerList.add(new PlayerParams(false, PlTex.DEF_TEX, 10, "torus"));
    }

    public static PlayerGeneration getInstance() {
        if (instance == null) {
            instance = new PlayerGeneration();
        }
        return instance;
    }

    /**
     * Wraps from 0 to the last index.
     */
    public void moveLeft() {
        currentPosition--;
        if (currentPosition < 0) currentPosition = playerList.size()-1;
    }

    public void moveRight() {
        currentPosition++;
        if (currentPosition >= playerList.size()) currentPosition = 0;

    }

    /**
     * Clamps rather than wraps. Example: -3 becomes 0, and 40 becomes 35.
     */
    public void setCurrent(int current){
        currentPosition = current;
        if(currentPosition<0) currentPosition = 0;
        if(currentPosition>=playerList.size()) currentPosition = playerList.size() -1;
    }

    public PlayerParams getCurrent(){
        return playerList.get(currentPosition);
    }

    public int getCurrentInt(){
        return currentPosition;
    }

    /**
     * Wraps only once, so the offset must not exceed the list size. Example: with the cursor at 1
     * and an offset of 3, pos is -2, which reads index 34.
     */
    public PlayerParams getLeft(int offset){
        int pos = currentPosition - offset;
        return pos >= 0 ? playerList.get(pos) : playerList.get(playerList.size() + pos);
    }

    public PlayerParams getRight(int offset){
        int pos = currentPosition + offset;
        return pos >= playerList.size() ? playerList.get(pos - playerList.size()) : playerList.get(pos);
    }

    /**
     * Returns null for an index past the end. A negative index reaches ArrayList.get, which
     * throws.
     */
    public PlayerParams get(int idx) {
        return playerList.size() <= idx ? null : playerList.get(idx);
    }

    /**
     * Writes char 1 for an unlocked ball and char 0 for a locked one, in list order.
     */
    public StringBuilder getSavedBallState() {
        StringBuilder result = new StringBuilder();
        for (PlayerParams ballParams : playerList) {
            if (ballParams.unlocked) {
                result.append((char) 1);
            } else {
                result.append((char) 0);
            }
        }
        return result;
    }

    /**
     * Restores by position. Extra characters are ignored, a shorter string leaves the remaining
     * balls unchanged, and any character other than 1 locks the ball.
     */
    public void restoreSavedBallState(String savedBallState) {
        for (int i =0; i < savedBallState.length(); i++) {
            if (playerList.size() > i)
                playerList.get(i).unlocked = (savedBallState.charAt(i) == (char)1);
        }
    }

    /**
     * Returns count distinct locked indices in random order, or null when fewer than count are
     * locked. Removing each pick prevents repeats. A count of 0 gives an empty array.
     */
    public int[] getRandomLocked(int count) {

        ArrayList<Integer> locked = new ArrayList<>();
        for (int i = 0; i < playerList.size(); i++) {
            if (!playerList.get(i).unlocked) {
                locked.add(i);
            }
        }
        if (locked.size() < count) return null;
        // A negative count gets past the size check and fails at this array allocation.
        int[] result = new int[count];
        Random random = new Random();

        for (int j = 0; j < result.length; j++) {
            int mIdx = random.nextInt(locked.size());
            result[j] = locked.get(mIdx);
            locked.remove(mIdx);
        }

        return result;
    }

    public void unlockCurrent() {
        getCurrent().unlocked = true;
        lastUnlockedBalls = getCurrentInt();
    }

    /**
     * model must be an entry of this list, matched by identity. The cursor is moved right until it
     * reaches the model and is left there.
     */
    public void unlockCurrent(PlayerParams model) {
        while (model != getCurrent()) {
            moveRight();
        }
        unlockCurrent();
    }

}
