/*
 * Exercises GameState without Android: cells are written directly, land() drops a value at a
 * column and row and returns a Settle with the merge count, and reset() starts a new game from a
 * given block value. Each test builds a fresh 5 by 7 state, so no test shares state with another.
 */
package collection.dropnumber;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameStateTest {

    /**
     * Five columns and seven rows, reset so the first block is 2.
     */
    private static GameState game() {
        GameState state = new GameState(5, 7);
        state.reset(2);
        return state;
    }

    @Test
    public void landedBlockMergesWithEveryEqualNeighbourAndChainsDown() {
        GameState state = game();
        state.setCell(0, 6, 16);
        state.setCell(0, 5, 2);
        state.setCell(1, 6, 8);
        state.setCell(2, 6, 32);
        state.setCell(2, 5, 2);
        GameState.Settle settle = state.land(1, 5, 2);
        // 2 with two 2s -> 8, with the 8 below -> 16, falls beside 16 -> 32, beside 32 -> 64.
        assertEquals(64, state.getCell(1, 6));
        // Each step of the chain counts as one merge, four in all, and each merged value adds to
        // the score.
        assertEquals(4, settle.merges);
        assertEquals(8 + 16 + 32 + 64, state.getScore());
        // Only the 64 and the waiting next block may remain on the board.
        int sum = 0;
        for (int value : state.getCells()) {
            sum += value;
        }
        assertEquals(64 + state.getNextBlock().getValue(), sum);
    }

    @Test
    public void unequalBlocksStayAndTheNextBlockWaitsInRowZero() {
        GameState state = game();
        state.setCell(3, 6, 4);
        GameState.Settle settle = state.land(3, 5, 2);
        assertEquals(0, settle.merges);
        assertEquals(2, state.getCell(3, 5));
        assertEquals(4, state.getCell(3, 6));
        assertFalse(state.isGameOver());
        GameState.NextBlock next = state.getNextBlock();
        assertEquals(0, next.getRow());
        assertEquals(next.getValue(), state.getCell(next.getColumn(), 0));
    }

    @Test
    public void newGameKeepsBestCoinsAndHammers() {
        GameState state = game();
        state.setCell(1, 6, 8);
        state.setScore(30);
        state.setBestScore(30);
        state.setCoins(120);
        state.setHammerOneCount(2);
        // reset followed by start is the new-game path: score and cells go, while best score,
        // coins and hammers stay.
        state.reset(2);
        state.start();
        assertEquals(0, state.getScore());
        assertEquals(0, state.getCell(1, 6));
        assertEquals(30, state.getBestScore());
        assertEquals(120, state.getCoins());
        assertEquals(2, state.getHammerOneCount());
        assertEquals(2, state.getNextBlock().getValue());
    }
}
