/*
 * Writes a GameState into SharedPreferences as flat keys, with the board stored as one
 * comma-separated string of cell values in row-major order, and rebuilds a state from those keys.
 * save queues its writes with apply. load first checks that the stored string holds columns × rows
 * values, then resets a fresh state with the saved start value and lays the board, score, economy
 * and game-over flag over it.
 */
package common;

import android.content.SharedPreferences;

import collection.dropnumber.GameState;

/**
 * Saves and restores the Drop Number game (board, the block waiting in row 0, score and economy)
 * in the given preferences.
 */
public class GameStorage {

    public void save(SharedPreferences preferences, GameState state) {
        // The activity may stop before its board is set up.
        if (state == null) {
            return;
        }
        StringBuilder cells = new StringBuilder();
        // getCells hands back a copy; a 2×2 board holding 2, 0, 0, 4 is stored as "2,0,0,4".
        for (int value : state.getCells()) {
            if (cells.length() > 0) {
                cells.append(',');
            }
            cells.append(value);
        }
        // When no block waits, zeros are written, and load reads a nextValue of 0 as no block.
        GameState.NextBlock next = state.getNextBlock();
        preferences.edit()
                .putInt("columns", state.getColumnCount())
                .putInt("rows", state.getRowCount())
                .putString("cells", cells.toString())
                .putInt("score", state.getScore())
                .putInt("bestScore", state.getBestScore())
                .putInt("coins", state.getCoins())
                .putInt("progress", state.getProgress())
                .putInt("hammerOne", state.getHammerOneCount())
                .putInt("hammerTwo", state.getHammerTwoCount())
                .putInt("startValue", state.getStartValue())
                .putBoolean("gameOver", state.isGameOver())
                .putInt("nextColumn", next == null ? 0 : next.getColumn())
                .putInt("nextRow", next == null ? 0 : next.getRow())
                .putInt("nextValue", next == null ? 0 : next.getValue())
                .putBoolean("nextBonus", next != null && next.isBonus())
                .apply();
    }

    /**
     * The saved game, or null when none (or none that fits its size) is stored.
     */
    public GameState load(SharedPreferences preferences) {
        String cells = preferences.getString("cells", null);
        int columns = preferences.getInt("columns", 0);
        int rows = preferences.getInt("rows", 0);
        if (cells == null || columns <= 0 || rows <= 0) {
            return null;
        }
        String[] values = cells.split(",");
        // A 5×7 board needs 35 values; any other count returns null instead of a partial board.
        if (values.length != columns * rows) {
            return null;
        }
        GameState state = new GameState(columns, rows);
        // reset clears the board and sets the start value first; the kept fields it leaves alone
        // are set one by one below.
        state.reset(preferences.getInt("startValue", GameState.DEFAULT_START_VALUE));
        int[] board = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // A non-numeric entry makes parseInt throw NumberFormatException, which this method
            // does not catch.
            board[i] = Integer.parseInt(values[i].trim());
        }
        state.setCells(board);
        state.setScore(preferences.getInt("score", 0));
        state.setBestScore(preferences.getInt("bestScore", 0));
        state.setCoins(preferences.getInt("coins", 0));
        state.setProgress(preferences.getInt("progress", 0));
        state.setHammerOneCount(preferences.getInt("hammerOne", 0));
        state.setHammerTwoCount(preferences.getInt("hammerTwo", 0));
        state.setGameOver(preferences.getBoolean("gameOver", false));
        int nextValue = preferences.getInt("nextValue", 0);
        if (nextValue != 0) {
            // setNextBlock writes the value into its cell only if that cell is empty. The saved
            // board usually already holds the waiting block in row 0, so the board stays
            // unchanged.
            state.setNextBlock(new GameState.NextBlock(preferences.getInt("nextColumn", 0),
                    preferences.getInt("nextRow", 0), nextValue, preferences.getBoolean("nextBonus", false)));
        }
        return state;
    }
}
