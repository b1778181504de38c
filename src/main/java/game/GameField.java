/*
 * Shows a snapshot of a Game and animates its last move. update copies the cells, merge flags,
 * spawned cell and slide list, then stamps the start time. Each draw recomputes the layout from
 * the canvas size. It draws the panels and empty cells, then shows one of two phases. During the
 * slide phase, only the moving tiles are drawn at interpolated positions. During the pop phase,
 * the final board is drawn, with the new tile growing in and merged tiles bulging. isBusy and
 * getActionAt depend on that timing and on the rectangles from the last layout.
 */
package game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import common.GameAction;
import labyrinth.d3D.maze.R;

/**
 * Draws a 2048 game: the score and best panels, the undo and pause buttons and the board with its
 * tiles. After a move it slides the tiles, then pops merged and new tiles, and is busy until done.
 * The geometry follows the canvas it draws on, so buttons are found after the first draw.
 */
public class GameField {
    /**
     * The slide runs first, then the pop, so a move takes 200 ms in total.
     */
    private static final long SLIDE_MS = 100, POP_MS = 100;
    /**
     * Index i holds the colour for value 2^(i+1), as tileColor computes it, so 2 is at 0 and 2048
     * is at 10.
     */
    private static final int[] TILE_ATTRS = {
            R.styleable.SudokuBoardView_tile2Color, R.styleable.SudokuBoardView_tile4Color,
            R.styleable.SudokuBoardView_tile8Color, R.styleable.SudokuBoardView_tile16Color,
            R.styleable.SudokuBoardView_tile32Color, R.styleable.SudokuBoardView_tile64Color,
            R.styleable.SudokuBoardView_tile128Color, R.styleable.SudokuBoardView_tile256Color,
            R.styleable.SudokuBoardView_tile512Color, R.styleable.SudokuBoardView_tile1024Color,
            R.styleable.SudokuBoardView_tile2048Color};

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int size;
    private int[][] cells;
    /**
     * Each row is {fromX, fromY, toX, toY, value}, with the value taken from before any merge.
     */
    private int[][] moves = new int[0][];
    private boolean[][] merged;
    /**
     * -1 marks no spawned tile, which matches no cell.
     */
    private int spawnX = -1, spawnY = -1;
    private int score, bestScore;
    private long animationStart;
    private boolean animating;

    private int boardColor, cellColor, superColor, textDark, textLight;
    private int panelColor, panelTextColor, buttonColor, buttonTextColor;
    private final int[] tileColors = new int[TILE_ATTRS.length];
    private boolean rounded = true;

    private final RectF board = new RectF(), scoreRect = new RectF(), bestRect = new RectF();
    private final RectF undoRect = new RectF(), pauseRect = new RectF();
    /**
     * The gap is both the spacing between cells and the corner radius of the board and boxes.
     */
    private float cellSize, gap;

    public GameField(Context context) {
        this.context = context;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Takes the game's board; animate shows the last move. */
    public void update(Game game, boolean animate) {
        size = game.getSize();
        cells = new int[size][size];
        merged = new boolean[size][size];
        spawnX = spawnY = -1;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                cells[y][x] = game.getCell(x, y);
                merged[y][x] = game.isMerged(x, y);
                if (game.isSpawned(x, y)) {
                    spawnX = x;
                    spawnY = y;
                }
            }
        }
        moves = game.getLastMoves().toArray(new int[0][]);
        // A move that changed nothing leaves the list empty, so it causes no delay.
        animating = animate && moves.length > 0;
        animationStart = SystemClock.uptimeMillis();
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    /** Colours from a Theme_2048_* style. */
    public void setTheme(int themeStyle) {
        TypedArray a = context.obtainStyledAttributes(themeStyle, R.styleable.SudokuBoardView);
        boardColor = a.getColor(R.styleable.SudokuBoardView_boardColor, Color.GRAY);
        cellColor = a.getColor(R.styleable.SudokuBoardView_cellColor, Color.LTGRAY);
        for (int i = 0; i < TILE_ATTRS.length; i++) {
            tileColors[i] = a.getColor(TILE_ATTRS[i], Color.YELLOW);
        }
        superColor = a.getColor(R.styleable.SudokuBoardView_tileSuperColor, Color.BLACK);
        textDark = a.getColor(R.styleable.SudokuBoardView_tileTextDark, Color.BLACK);
        textLight = a.getColor(R.styleable.SudokuBoardView_tileTextLight, Color.WHITE);
        panelColor = a.getColor(R.styleable.SudokuBoardView_panelColor, Color.DKGRAY);
        panelTextColor = a.getColor(R.styleable.SudokuBoardView_panelTextColor, Color.WHITE);
        buttonColor = a.getColor(R.styleable.SudokuBoardView_buttonColor, Color.BLUE);
        buttonTextColor = a.getColor(R.styleable.SudokuBoardView_buttonTextColor, Color.WHITE);
        a.recycle();
    }

    /** The checked radio of the dialog's style group: rounded or square tiles. */
    public void setStyle(int styleRadioId) {
        // Any id other than the square radio gives rounded tiles.
        rounded = styleRadioId != R.id.styleSquareRadio;
    }

    /**
     * Without an animation, draw treats the move as finished and shows the board at full scale.
     */
    public void reset() {
        animating = false;
        moves = new int[0][];
        spawnX = spawnY = -1;
    }

    public boolean isBusy() {
        // The flag is cleared lazily when polled, at the same moment draw reaches its final frame.
        if (animating && SystemClock.uptimeMillis() - animationStart >= SLIDE_MS + POP_MS) {
            animating = false;
        }
        return animating;
    }

    public GameAction getActionAt(float x, float y) {
        // The rectangles stay empty until the first draw, and an empty RectF contains no point, so
        // None is returned until then.
        if (undoRect.contains(x, y)) {
            return GameAction.Undo;
        }
        if (pauseRect.contains(x, y)) {
            return GameAction.ShowPauseDialog;
        }
        return GameAction.None;
    }

    private void layout(int width, int height) {
        // The board plus its header needs 1.12 × unit of height, and unit is at most 0.8 × height,
        // so it fits. For 1080×1920: unit 1080, margin 43.2, side 993.6, top 355.2.
        float unit = Math.min(width, height * 0.8f);
        float margin = unit * 0.04f;
        float side = unit - 2 * margin;
        float left = (width - side) / 2;
        float top = (height - side - unit * 0.2f) / 2;
        // Four boxes and three gaps fill the board's width. The pause box ends exactly at the
        // board's right edge.
        float boxGap = margin / 2, boxWidth = (side - 3 * boxGap) / 4, boxBottom = top + unit * 0.16f;
        scoreRect.set(left, top, left + boxWidth, boxBottom);
        bestRect.set(scoreRect.right + boxGap, top, scoreRect.right + boxGap + boxWidth, boxBottom);
        undoRect.set(bestRect.right + boxGap, top, bestRect.right + boxGap + boxWidth, boxBottom);
        pauseRect.set(undoRect.right + boxGap, top, left + side, boxBottom);
        board.set(left, top + unit * 0.2f, left + side, top + unit * 0.2f + side);
        // Gaps take 12% of the side, split into size + 1. For a 4×4 board with side 993.6, the gap
        // is 23.85 and the cell is 218.6.
        gap = side * 0.12f / (size + 1);
        cellSize = (side - gap * (size + 1)) / size;
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn before the first update.
        if (cells == null) {
            return;
        }
        layout(canvas.getWidth(), canvas.getHeight());
        drawBox(canvas, scoreRect, panelColor, panelTextColor, "SCORE", String.valueOf(score));
        drawBox(canvas, bestRect, panelColor, panelTextColor, "BEST", String.valueOf(bestScore));
        drawBox(canvas, undoRect, buttonColor, buttonTextColor, "UNDO", null);
        drawBox(canvas, pauseRect, buttonColor, buttonTextColor, "PAUSE", null);

        paint.setColor(boardColor);
        canvas.drawRoundRect(board, gap, gap, paint);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Value 0 draws the empty-cell background under every position.
                drawTile(canvas, x, y, 0, 1f);
            }
        }
        // When not animating, elapsed is treated as the full duration, so the final frame is
        // drawn.
        long elapsed = animating ? SystemClock.uptimeMillis() - animationStart : SLIDE_MS + POP_MS;
        // Cells already hold the result, so during the slide only the move list is drawn. For
        // example, at t = 0.5 a tile going from x = 3 to x = 0 is drawn at x = 1.5.
        if (elapsed < SLIDE_MS) {
            float t = elapsed / (float) SLIDE_MS;
            for (int[] m : moves) {
                drawTile(canvas, m[0] + (m[2] - m[0]) * t, m[1] + (m[3] - m[1]) * t, m[4], 1f);
            }
            return;
        }
        float pop = Math.min(1f, (elapsed - SLIDE_MS) / (float) POP_MS);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (cells[y][x] == 0) {
                    continue;
                }
                float scale = 1f;
                if (x == spawnX && y == spawnY) {
                    scale = pop;
                } else if (merged[y][x]) {
                    // The merged tile's scale rises from 1 to 1.15 at pop = 0.5 and returns to 1
                    // at pop = 1.
                    scale = 1f + 0.15f * (1f - Math.abs(2 * pop - 1));
                }
                drawTile(canvas, x, y, cells[y][x], scale);
            }
        }
    }

    private void drawBox(Canvas canvas, RectF rect, int color, int textColor, String label, String value) {
        paint.setColor(color);
        canvas.drawRoundRect(rect, gap, gap, paint);
        paint.setColor(textColor);
        paint.setFakeBoldText(true);
        paint.setTextSize(rect.height() * 0.25f);
        // The label is centred when there is no value; otherwise it sits above the value.
        float labelY = value == null ? rect.centerY() + rect.height() * 0.09f : rect.top + rect.height() * 0.38f;
        canvas.drawText(label, rect.centerX(), labelY, paint);
        if (value != null) {
            // Values longer than five digits shrink to fit the box.
            paint.setTextSize(rect.height() * (value.length() > 5 ? 0.25f : 0.35f));
            canvas.drawText(value, rect.centerX(), rect.top + rect.height() * 0.8f, paint);
        }
    }

    /** A tile (or an empty cell for 0) at board position (x, y), scaled about its centre. */
    private void drawTile(Canvas canvas, float x, float y, int value, float scale) {
        float half = cellSize * scale / 2;
        // Fractional x and y from the slide place the tile between cells.
        float cx = board.left + gap + x * (cellSize + gap) + cellSize / 2;
        float cy = board.top + gap + y * (cellSize + gap) + cellSize / 2;
        int color = value == 0 ? cellColor : tileColor(value);
        paint.setColor(color);
        float radius = rounded ? cellSize * 0.12f : 0f;
        canvas.drawRoundRect(cx - half, cy - half, cx + half, cy + half, radius, radius, paint);
        if (value == 0) {
            return;
        }
        String text = String.valueOf(value);
        // Rec. 601 luma weights are used: light tiles get dark text and dark tiles get light text.
        float luminance = (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
        paint.setColor(luminance > 0.6f ? textDark : textLight);
        // Up to two digits use 45% of the tile. Longer numbers shrink, so "2048" uses 1.1 / 4 =
        // 27.5%.
        paint.setTextSize(cellSize * scale * (text.length() <= 2 ? 0.45f : 1.1f / text.length()));
        // Ascent is negative, so this offset centres the glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }

    private int tileColor(int value) {
        // Tile values are powers of two: 2 gives index 0 and 2048 gives index 10. 4096 gives index
        // 11, which falls past the table and uses superColor.
        int index = Integer.numberOfTrailingZeros(value) - 1;
        return index < tileColors.length ? tileColors[index] : superColor;
    }
}
