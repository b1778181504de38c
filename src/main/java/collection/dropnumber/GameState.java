package collection.dropnumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Drop Number board and economy. Cells hold block values (0 = empty), x is the column and y the
 * row, which grows downward; row 0 is where the next block waits before it falls. Score, best
 * score, coins, progress and hammer charges live here too and survive a new game.
 */
public class GameState {

    /**
     * The block waiting in row 0 to fall next.
     */
    public static class NextBlock {
        private final int column;
        private final int row;
        private final int value;
        private final boolean bonus;

        public NextBlock(int column, int row, int value, boolean bonus) {
            this.column = column;
            this.row = row;
            this.value = value;
            this.bonus = bonus;
        }

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        public int getValue() {
            return value;
        }

        public boolean isBonus() {
            return bonus;
        }
    }

    /**
     * What settling a board gives: the board after each merge, the final board, the score the
     * merges earned and their number.
     */
    public static class Settle {
        public final List<int[]> frames = new ArrayList<>();
        public int[] cells;
        public int score;
        public int merges;
    }

    public static final int DEFAULT_START_VALUE = 2;
    // Progress a merge adds; 100 progress pay 100 coins (DropNumberActivity.addProgress).
    public static final int MERGE_PROGRESS = 10;
    private static final int MAX_SPAWN_LEVELS = 6;
    private static final int BONUS_CHANCE = 20;

    private static GameState instance;

    private final int columns;
    private final int rows;
    private final int[] cells;
    private final Random random = new Random();
    private int score;
    private int bestScore;
    private int coins;
    private int progress;
    private int hammerOneCount;
    private int hammerTwoCount;
    private int startValue = DEFAULT_START_VALUE;
    private boolean gameOver;
    private NextBlock nextBlock;
    private FallingBlock currentBlock;

    public GameState(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        this.cells = new int[columns * rows];
    }

    public static GameState getInstance() {
        return instance;
    }

    public static void setInstance(GameState state) {
        instance = state;
    }

    public int getColumnCount() {
        return columns;
    }

    public int getRowCount() {
        return rows;
    }

    public boolean isInside(int x, int y) {
        return x >= 0 && x < columns && y >= 0 && y < rows;
    }

    public int getCell(int x, int y) {
        return cells[y * columns + x];
    }

    public void setCell(int x, int y, int value) {
        cells[y * columns + x] = value;
    }

    public int[] getCells() {
        return cells.clone();
    }

    public void setCells(int[] values) {
        System.arraycopy(values, 0, cells, 0, cells.length);
    }

    /**
     * A new game: empty board, score 0, the spawner starting at startValue. Best score, coins,
     * progress and hammer charges stay.
     */
    public void reset(int startValue) {
        this.startValue = startValue;
        java.util.Arrays.fill(cells, 0);
        score = 0;
        gameOver = false;
        nextBlock = null;
    }

    /**
     * Puts the first block in row 0.
     */
    public void start() {
        makeNextBlock();
    }

    /**
     * Game over is lifted and the upper half of the board is emptied, so play goes on with the
     * score kept.
     */
    public void revive() {
        gameOver = false;
        for (int y = 0; y <= rows / 2; y++) {
            for (int x = 0; x < columns; x++) {
                setCell(x, y, 0);
            }
        }
        makeNextBlock();
    }

    /**
     * The block that falls next: in the middle column of row 0, valued from startValue up to a
     * level that grows with the largest block on the board.
     */
    private void makeNextBlock() {
        int top = 0;
        for (int value : cells) {
            top = Math.max(top, value);
        }
        int levels = 1;
        while (levels < MAX_SPAWN_LEVELS && ((long) startValue << (levels + 1)) <= top) {
            levels++;
        }
        int value = startValue << random.nextInt(levels);
        setNextBlock(new NextBlock(columns / 2, 0, value, random.nextInt(BONUS_CHANCE) == 0));
    }

    public void setNextBlock(NextBlock block) {
        nextBlock = block;
        if (block != null && getCell(block.getColumn(), block.getRow()) == 0) {
            setCell(block.getColumn(), block.getRow(), block.getValue());
        }
    }

    public NextBlock getNextBlock() {
        return nextBlock;
    }

    /**
     * A block has landed at (x, y): the board settles and takes the merges' score. If a block is
     * left in row 0 the game is over; otherwise the next block waits in row 0.
     */
    public Settle land(int x, int y, int value) {
        setCell(x, y, value);
        boolean[] dirty = new boolean[cells.length];
        dirty[y * columns + x] = true;
        Settle result = settle(cells, columns, rows, dirty);
        setCells(result.cells);
        score += result.score;
        for (int i = 0; i < columns; i++) {
            if (getCell(i, 0) != 0) {
                gameOver = true;
            }
        }
        makeNextBlock();
        return result;
    }

    /**
     * Settles a board: blocks fall down to fill gaps, and a marked block (one that landed, moved
     * or changed) merges with every equal neighbour, left, right, below or above, doubling once
     * per neighbour. The merged block is marked again, so merges go on in a chain until the board
     * is still. Each merge scores its new value. The given arrays are not changed.
     */
    public static Settle settle(int[] board, int columns, int rows, boolean[] marks) {
        Settle result = new Settle();
        int[] cells = board.clone();
        boolean[] dirty = marks.clone();
        while (true) {
            fall(cells, dirty, columns, rows);
            int found = -1;
            // The lowest marked block with an equal neighbour merges first, the leftmost of a row.
            for (int y = rows - 1; y >= 0 && found < 0; y--) {
                for (int x = 0; x < columns && found < 0; x++) {
                    int i = y * columns + x;
                    if (dirty[i] && cells[i] != 0 && countEqual(cells, columns, rows, x, y, false) > 0) {
                        found = i;
                    } else {
                        dirty[i] = false;
                    }
                }
            }
            if (found < 0) {
                break;
            }
            int x = found % columns;
            int y = found / columns;
            int n = countEqual(cells, columns, rows, x, y, true);
            cells[found] <<= n;
            result.score += cells[found];
            result.merges++;
            result.frames.add(cells.clone());
        }
        result.cells = cells;
        return result;
    }

    private static int countEqual(int[] cells, int columns, int rows, int x, int y, boolean remove) {
        int value = cells[y * columns + x];
        int[][] around = {{x - 1, y}, {x + 1, y}, {x, y + 1}, {x, y - 1}};
        int count = 0;
        for (int[] p : around) {
            if (p[0] >= 0 && p[0] < columns && p[1] >= 0 && p[1] < rows && cells[p[1] * columns + p[0]] == value) {
                count++;
                if (remove) {
                    cells[p[1] * columns + p[0]] = 0;
                }
            }
        }
        return count;
    }

    // Moves every block down over the empty cells below it; a block that moves is marked.
    private static void fall(int[] cells, boolean[] dirty, int columns, int rows) {
        for (int x = 0; x < columns; x++) {
            int to = rows - 1;
            for (int y = rows - 1; y >= 0; y--) {
                int from = y * columns + x;
                if (cells[from] == 0) {
                    continue;
                }
                int target = to * columns + x;
                if (target != from) {
                    cells[target] = cells[from];
                    cells[from] = 0;
                    dirty[target] = true;
                    dirty[from] = false;
                }
                to--;
            }
        }
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    public void setCurrentBlock(FallingBlock block) {
        currentBlock = block;
    }

    public int getStartValue() {
        return startValue;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addScore(int points) {
        score += points;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getHammerOneCount() {
        return hammerOneCount;
    }

    public void setHammerOneCount(int count) {
        hammerOneCount = count;
    }

    public int getHammerTwoCount() {
        return hammerTwoCount;
    }

    public void setHammerTwoCount(int count) {
        hammerTwoCount = count;
    }
}
