/*
 * Checks MazeModel's maze generation and border openings without any Android runtime. The first
 * test builds mazes with both algorithms at several sizes, including the thin strips 1 x 5 and 25
 * x 3. It checks that the outer border is closed, that neighbouring cells agree on their shared
 * wall, and that the maze is a tree: exactly cells - 1 open passages and every cell reachable. The
 * second test opens an entrance and an exit, then clears and regenerates the maze. Reachability is
 * counted by a breadth-first search over open walls.
 */
package labyrinth.d3D.maze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

public class MazeModelTest {

    /** Both algorithms: walls shared, border closed, every cell reachable and no loop (a tree). */
    @Test
    public void bothAlgorithmsCarvePerfectMazesInAClosedBorder() {
        for (int algorithm = 1; algorithm <= 2; algorithm++) {
            for (int[] size : new int[][]{{10, 10}, {7, 13}, {1, 5}, {25, 3}}) {
                MazeModel m = new MazeModel(size[0], size[1], algorithm);
                assertEquals(size[0], m.width);
                assertEquals(size[1], m.height);
                int open = 0;
                for (int r = 0; r < m.height; r++) {
                    assertTrue(m.leftWall(r, 0));
                    assertTrue(m.rightWall(r, m.width - 1));
                    for (int c = 0; c < m.width - 1; c++) {
                        // A cell's right wall and its right neighbour's left wall must agree, so
                        // each shared wall is counted only once.
                        assertEquals(m.rightWall(r, c), m.leftWall(r, c + 1));
                        if (!m.rightWall(r, c)) open++;
                    }
                }
                for (int c = 0; c < m.width; c++) {
                    assertTrue(m.topWall(0, c));
                    assertTrue(m.bottomWall(m.height - 1, c));
                    for (int r = 0; r < m.height - 1; r++) {
                        assertEquals(m.bottomWall(r, c), m.topWall(r + 1, c));
                        if (!m.bottomWall(r, c)) open++;
                    }
                }
                // For a 10 x 10 maze that is 99 open walls. Combined with all 100 cells being
                // reachable, this rules out any loop.
                assertEquals("a tree has cells - 1 passages", m.width * m.height - 1, open);
                assertEquals(m.width * m.height, reachable(m));
            }
        }
    }

    @Test
    public void entranceAndExitOpenOnlyTheirBorderWall() {
        MazeModel m = new MazeModel(10, 12, 2);
        // Only column 5's bottom wall opens; columns 4 and 6 keep theirs, while the length 6 is
        // only stored.
        m.addEntrance(m.height - 1, 5, 6);
        m.addExit(0, 5, 6);
        assertFalse(m.bottomWall(11, 5));
        assertFalse(m.topWall(0, 5));
        assertTrue(m.bottomWall(11, 4) && m.bottomWall(11, 6) && m.topWall(0, 4) && m.topWall(0, 6));
        assertEquals(11, m.entranceY);
        assertEquals(5, m.entranceX);
        assertEquals(6, m.entranceLenght);
        assertEquals(0, m.exitY);
        assertEquals(6, m.exitLenght);

        // clear closes every wall again, the entrance and exit included, and generateRecursive
        // carves a new full maze: 10 * 12 = 120 reachable cells.
        m.clear();
        assertTrue(m.bottomWall(11, 5) && m.topWall(0, 5) && m.leftWall(3, 3));
        m.generateRecursive();
        assertEquals(120, reachable(m));
    }

    /**
     * Breadth-first search from cell (0, 0). Each step holds the neighbour's row and column and 1
     * when the wall toward it is open. The bounds check keeps an opened border wall from stepping
     * outside the grid.
     */
    private static int reachable(MazeModel m) {
        boolean[][] seen = new boolean[m.height][m.width];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{0, 0});
        seen[0][0] = true;
        int count = 0;
        while (!queue.isEmpty()) {
            int[] cell = queue.poll();
            int r = cell[0], c = cell[1];
            count++;
            int[][] steps = {
                    {r, c - 1, m.leftWall(r, c) ? 0 : 1}, {r, c + 1, m.rightWall(r, c) ? 0 : 1},
                    {r - 1, c, m.topWall(r, c) ? 0 : 1}, {r + 1, c, m.bottomWall(r, c) ? 0 : 1}};
            for (int[] s : steps) {
                if (s[2] == 1 && s[0] >= 0 && s[0] < m.height && s[1] >= 0 && s[1] < m.width && !seen[s[0]][s[1]]) {
                    seen[s[0]][s[1]] = true;
                    queue.add(new int[]{s[0], s[1]});
                }
            }
        }
        return count;
    }
}
