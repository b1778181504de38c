package game;

import android.content.SharedPreferences;

/**
 * Saves and restores the game of each board size: its cells (row by row, comma separated), score
 * and best score, under keys that end in the size's ordinal.
 */
public class GameStorage {

    public void save(SharedPreferences prefs, Game game) {
        int type = game.getFieldType().ordinal();
        StringBuilder cells = new StringBuilder();
        for (int y = 0; y < game.getSize(); y++) {
            for (int x = 0; x < game.getSize(); x++) {
                if (cells.length() > 0) {
                    cells.append(',');
                }
                cells.append(game.getCell(x, y));
            }
        }
        prefs.edit()
                .putString("cells_" + type, cells.toString())
                .putInt("score_" + type, game.getScore())
                .putInt("best_" + type, game.getBestScore())
                .apply();
    }

    /** Puts the saved game of the game's size into it; without one the game stays as it is. */
    public void load(SharedPreferences prefs, Game game) {
        int type = game.getFieldType().ordinal();
        int size = game.getSize();
        game.setBestScore(Math.max(game.getBestScore(), prefs.getInt("best_" + type, 0)));
        String cells = prefs.getString("cells_" + type, null);
        if (cells == null) {
            return;
        }
        String[] values = cells.split(",");
        if (values.length != size * size) {
            return;
        }
        game.reset();
        for (int i = 0; i < values.length; i++) {
            game.setCell(i % size, i / size, Integer.parseInt(values[i]));
        }
        game.setScore(prefs.getInt("score_" + type, 0));
    }
}
