package labyrinth.d3D.maze;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Maze grid of width columns and height rows. Row 0 is the far (-z) side, row height - 1 the near
 * one. Each wall is stored once, so neighbouring cells share it, and the outer border stays closed
 * except where addEntrance and addExit open it. Both generators carve a perfect maze: every cell
 * is reachable from every other by exactly one path.
 */
public class MazeModel {

    public int width, height;
    public int entranceX, entranceY, entranceLenght;
    public int exitX, exitY, exitLenght;

    // vertical[r][c] is the wall on the left of cell (r, c); column width is the right border.
    private boolean[][] vertical;
    // horizontal[r][c] is the wall above cell (r, c); row height is the bottom border.
    private boolean[][] horizontal;
    private final Random random = new Random();

    public MazeModel(int width, int height, int algorithm) {
        this.width = width;
        this.height = height;
        vertical = new boolean[height][width + 1];
        horizontal = new boolean[height + 1][width];
        if (algorithm == 2) {
            generatePrim();
        } else {
            generateRecursive();
        }
    }

    public MazeModel(LevelGeneration levelGeneration) {
        this(levelGeneration.getWidth(), levelGeneration.getHeight(), levelGeneration.getAlgorithm());
    }

    public boolean leftWall(int row, int col) {
        return vertical[row][col];
    }

    public boolean rightWall(int row, int col) {
        return vertical[row][col + 1];
    }

    public boolean topWall(int row, int col) {
        return horizontal[row][col];
    }

    public boolean bottomWall(int row, int col) {
        return horizontal[row + 1][col];
    }

    /** Opens the bottom wall of (row, col); the corridor of length cells lies outside the grid. */
    public void addEntrance(int row, int col, int length) {
        entranceY = row;
        entranceX = col;
        entranceLenght = length;
        horizontal[row + 1][col] = false;
    }

    /** Opens the top wall of (row, col); the corridor of length cells lies outside the grid. */
    public void addExit(int row, int col, int length) {
        exitY = row;
        exitX = col;
        exitLenght = length;
        horizontal[row][col] = false;
    }

    /** Closes every wall and forgets entrance and exit. */
    public void clear() {
        for (boolean[] line : vertical) Arrays.fill(line, true);
        for (boolean[] line : horizontal) Arrays.fill(line, true);
        entranceLenght = 0;
        exitLenght = 0;
    }

    /** Algorithm 1: depth-first recursive backtracker, with an explicit stack. */
    public void generateRecursive() {
        clear();
        boolean[][] visited = new boolean[height][width];
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = 0;
        visited[0][0] = true;
        int[] next = new int[4];
        while (top > 0) {
            int cell = stack[top - 1];
            int n = unvisitedNeighbours(cell, visited, next);
            if (n == 0) {
                top--;
                continue;
            }
            int chosen = next[random.nextInt(n)];
            removeWallBetween(cell, chosen);
            visited[chosen / width][chosen % width] = true;
            stack[top++] = chosen;
        }
    }

    /** Algorithm 2: randomized Prim, growing the maze from a random cell through its frontier. */
    private void generatePrim() {
        clear();
        boolean[][] inMaze = new boolean[height][width];
        boolean[][] inFrontier = new boolean[height][width];
        ArrayList<Integer> frontier = new ArrayList<>();
        int start = random.nextInt(width * height);
        inMaze[start / width][start % width] = true;
        addFrontier(start, inMaze, inFrontier, frontier);
        int[] next = new int[4];
        while (!frontier.isEmpty()) {
            int index = random.nextInt(frontier.size());
            int cell = frontier.get(index);
            frontier.set(index, frontier.get(frontier.size() - 1));
            frontier.remove(frontier.size() - 1);
            int n = 0;
            for (int neighbour : neighbours(cell, next)) {
                if (neighbour >= 0 && inMaze[neighbour / width][neighbour % width]) next[n++] = neighbour;
            }
            removeWallBetween(cell, next[random.nextInt(n)]);
            inMaze[cell / width][cell % width] = true;
            addFrontier(cell, inMaze, inFrontier, frontier);
        }
    }

    private void addFrontier(int cell, boolean[][] inMaze, boolean[][] inFrontier, ArrayList<Integer> frontier) {
        for (int neighbour : neighbours(cell, new int[4])) {
            if (neighbour < 0) continue;
            int r = neighbour / width, c = neighbour % width;
            if (!inMaze[r][c] && !inFrontier[r][c]) {
                inFrontier[r][c] = true;
                frontier.add(neighbour);
            }
        }
    }

    // Cells are numbered row * width + col; a missing neighbour is -1.
    private int[] neighbours(int cell, int[] out) {
        int r = cell / width, c = cell % width;
        out[0] = r > 0 ? cell - width : -1;
        out[1] = r < height - 1 ? cell + width : -1;
        out[2] = c > 0 ? cell - 1 : -1;
        out[3] = c < width - 1 ? cell + 1 : -1;
        return out;
    }

    private int unvisitedNeighbours(int cell, boolean[][] visited, int[] out) {
        int n = 0;
        for (int neighbour : neighbours(cell, new int[4])) {
            if (neighbour >= 0 && !visited[neighbour / width][neighbour % width]) out[n++] = neighbour;
        }
        return n;
    }

    private void removeWallBetween(int a, int b) {
        int ra = a / width, ca = a % width, rb = b / width, cb = b % width;
        if (ra == rb) {
            vertical[ra][Math.max(ca, cb)] = false;
        } else {
            horizontal[Math.max(ra, rb)][ca] = false;
        }
    }
}
