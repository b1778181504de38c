/*
 * Exercises moves, merging, scoring, undo and game-over detection on a 4x4 board. The game helper
 * sets the field type first and then fills every cell from space-separated rows, and tiles counts
 * the non-empty cells.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 2048 rules the screen rests on. */
public class GameTest {

    /** A 4x4 game with the given rows, top to bottom; "." is empty. */
    private static Game game(String... rows) {
        Game game = new Game();
        game.setFieldType(FieldType.Field4x4);
        for (int y = 0; y < rows.length; y++) {
            String[] cells = rows[y].split(" ");
            for (int x = 0; x < 4; x++) {
                // "." becomes 0; any other token must parse as an integer.
                game.setCell(x, y, cells[x].equals(".") ? 0 : Integer.parseInt(cells[x]));
            }
        }
        return game;
    }

    private static int tiles(Game game) {
        int n = 0;
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) {
                n += game.getCell(x, y) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void tilesMergeOncePerMoveStartingAtTheSideMovedTo() {
        // Row "2 2 2 2" moved left becomes 4 4, not 8, and "4 4 8 ." becomes 8 8; the score is 4 +
        // 4 + 8 = 16, and 4 merged tiles plus one spawned tile make 5.
        Game game = game("2 2 2 2", "4 4 8 .", ". . . .", ". . . .");
        game.moveLeft();
        assertEquals(4, game.getCell(0, 0));
        assertEquals(4, game.getCell(1, 0));
        assertEquals(8, game.getCell(0, 1));
        assertEquals(8, game.getCell(1, 1));
        assertEquals(16, game.getScore());
        assertEquals(5, tiles(game));

        game = game("2 2 2 .", ". . . .", ". . . .", ". . . .");
        // Merging starts at the side moved to: "2 2 2 ." moved right merges the two rightmost
        // tiles into a 4 at x 3 and leaves a 2 at x 2.
        game.moveRight();
        assertEquals(4, game.getCell(3, 0));
        assertEquals(2, game.getCell(2, 0));

        game = game("2 . . .", "2 . . .", "2 . . .", ". . . .");
        game.moveDown();
        assertEquals(4, game.getCell(0, 3));
        assertEquals(2, game.getCell(0, 2));

        game = game("2 . . .", "2 . . .", "4 . . .", ". . . .");
        // The new 4 does not merge again with the existing 4 in the same move, so the column ends
        // as 4, 4.
        game.moveUp();
        assertEquals(4, game.getCell(0, 0));
        assertEquals(4, game.getCell(0, 1));
    }

    @Test
    public void aMoveThatChangesNothingSpawnsNothingAndCannotBeUndone() {
        Game game = game("2 4 . .", ". . . .", ". . . .", ". . . .");
        // Both moves leave the tiles where they are, so no tile spawns, and undo afterwards leaves
        // the board unchanged.
        game.moveLeft();
        assertEquals(2, tiles(game));
        game.moveUp();
        assertEquals(2, tiles(game));
        game.undo();
        assertEquals(2, game.getCell(0, 0));
        assertEquals(4, game.getCell(1, 0));
        assertEquals(2, tiles(game));
    }

    @Test
    public void gameOverOnlyWithoutEmptyCellOrEqualNeighbours() {
        Game game = game("2 4 2 4", "4 2 4 2", "2 4 2 4", "4 2 4 2");
        assertTrue(game.isGameOver());
        // (3, 2) holds 4, so a 4 at (3, 3) makes an equal pair.
        game.setCell(3, 3, 4);
        assertFalse(game.isGameOver());
        game.setCell(3, 3, 0);
        assertFalse(game.isGameOver());
        game.setCell(3, 3, 2);
        // (0, 2) holds 2, so a 2 at (0, 3) makes an equal pair again.
        game.setCell(0, 3, 2);
        assertFalse(game.isGameOver());
    }
}
