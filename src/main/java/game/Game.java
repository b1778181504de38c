package game;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rules of 2048 on a square board. A move slides every tile to one side; two equal
 * neighbours merge once per move, the pair nearest that side first, and the merged value adds to
 * the score. A move that changed the board can be undone and brings a 2 (or, one time in ten, a
 * 4) on a random empty cell. Cells are indexed (x, y) with x = 0 left and y = 0 at the top;
 * 0 is an empty cell.
 */
public class Game {
    private final Random random = new Random();
    private FieldType fieldType = FieldType.Field4x4;
    private int size;
    private int[][] cells;
    private int score;
    private int bestScore;
    private final ArrayDeque<int[][]> undoCells = new ArrayDeque<>();
    private final ArrayDeque<Integer> undoScores = new ArrayDeque<>();
    /** The last move's slides as {fromX, fromY, toX, toY, value}, for the animation. */
    private List<int[]> lastMoves = new ArrayList<>();
    private boolean[][] lastMerged;
    private int lastSpawnX = -1, lastSpawnY = -1;

    public Game() {
        setFieldType(fieldType);
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    /** Sets the size and gives an empty board of it. */
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
        size = fieldType.getSize();
        cells = new int[size][size];
        lastMerged = new boolean[size][size];
        undoCells.clear();
        undoScores.clear();
        clearLastMove();
    }

    public int getSize() {
        return size;
    }

    public int getCell(int x, int y) {
        return cells[y][x];
    }

    public void setCell(int x, int y, int value) {
        cells[y][x] = value;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    /** Starts a new round: score 0, no undo; best score and size stay. */
    public void reset() {
        score = 0;
        undoCells.clear();
        undoScores.clear();
        clearLastMove();
    }

    public void clear() {
        cells = new int[size][size];
        clearLastMove();
    }

    /** Places the two starting tiles. */
    public void start() {
        spawn();
        spawn();
        clearLastMove();
    }

    public void moveLeft() {
        move(-1, 0);
    }

    public void moveRight() {
        move(1, 0);
    }

    public void moveUp() {
        move(0, -1);
    }

    public void moveDown() {
        move(0, 1);
    }

    /** Steps back one move; the best score stays. */
    public void undo() {
        if (undoCells.isEmpty()) {
            return;
        }
        cells = undoCells.pop();
        score = undoScores.pop();
        clearLastMove();
    }

    /** True when no cell is empty and no two neighbours are equal. */
    public boolean isGameOver() {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int v = cells[y][x];
                if (v == 0 || (x + 1 < size && cells[y][x + 1] == v) || (y + 1 < size && cells[y + 1][x] == v)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Goes on after a game over: every tile of the smallest value leaves the board; the score stays. */
    public void revive() {
        int smallest = Integer.MAX_VALUE;
        for (int[] row : cells) {
            for (int v : row) {
                if (v != 0 && v < smallest) {
                    smallest = v;
                }
            }
        }
        for (int[] row : cells) {
            for (int x = 0; x < size; x++) {
                if (row[x] == smallest) {
                    row[x] = 0;
                }
            }
        }
        clearLastMove();
    }

    public List<int[]> getLastMoves() {
        return lastMoves;
    }

    public boolean isMerged(int x, int y) {
        return lastMerged[y][x];
    }

    public boolean isSpawned(int x, int y) {
        return x == lastSpawnX && y == lastSpawnY;
    }

    private void clearLastMove() {
        lastMoves = new ArrayList<>();
        lastMerged = new boolean[size][size];
        lastSpawnX = -1;
        lastSpawnY = -1;
    }

    /** Cell i of line `line`, counted from the side the tiles move to (dx, dy). */
    private int[] at(int line, int i, int dx, int dy) {
        if (dx != 0) {
            return new int[]{dx < 0 ? i : size - 1 - i, line};
        }
        return new int[]{line, dy < 0 ? i : size - 1 - i};
    }

    private void move(int dx, int dy) {
        int[][] before = new int[size][];
        for (int y = 0; y < size; y++) {
            before[y] = cells[y].clone();
        }
        int scoreBefore = score;
        List<int[]> moves = new ArrayList<>();
        boolean[][] merged = new boolean[size][size];
        int[][] after = new int[size][size];
        boolean changed = false;
        for (int line = 0; line < size; line++) {
            int last = -1;
            boolean canMerge = false;
            for (int i = 0; i < size; i++) {
                int[] from = at(line, i, dx, dy);
                int value = before[from[1]][from[0]];
                if (value == 0) {
                    continue;
                }
                int[] to = at(line, last, dx, dy);
                if (last >= 0 && canMerge && after[to[1]][to[0]] == value) {
                    after[to[1]][to[0]] = value * 2;
                    merged[to[1]][to[0]] = true;
                    score += value * 2;
                    canMerge = false;
                } else {
                    last++;
                    to = at(line, last, dx, dy);
                    after[to[1]][to[0]] = value;
                    canMerge = true;
                }
                moves.add(new int[]{from[0], from[1], to[0], to[1], value});
                changed |= from[0] != to[0] || from[1] != to[1];
            }
        }
        if (!changed) {
            clearLastMove();
            return;
        }
        undoCells.push(before);
        undoScores.push(scoreBefore);
        cells = after;
        lastMoves = moves;
        lastMerged = merged;
        spawn();
    }

    private void spawn() {
        List<int[]> empty = new ArrayList<>();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (cells[y][x] == 0) {
                    empty.add(new int[]{x, y});
                }
            }
        }
        if (empty.isEmpty()) {
            return;
        }
        int[] cell = empty.get(random.nextInt(empty.size()));
        cells[cell[1]][cell[0]] = random.nextInt(10) == 0 ? 4 : 2;
        lastSpawnX = cell[0];
        lastSpawnY = cell[1];
    }
}
