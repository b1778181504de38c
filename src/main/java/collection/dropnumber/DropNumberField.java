package collection.dropnumber;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import common.BlockTarget;
import common.GameAction;

/**
 * The Drop Number board as drawn in ViewDn: the grid, the landed blocks of the game state and the
 * falling block. Each draw advances the game by the time since the last one: the falling block
 * falls and lands, and the board's merges play one step after another. Busy only while landed
 * blocks merge; animating while anything moves.
 */
public class DropNumberField {

    /**
     * What a press on the board selects: the row under the finger and the column's action.
     */
    public static class DropNumberTarget {
        private final int row;
        private final GameAction action;

        public DropNumberTarget(int row, GameAction action) {
            this.row = row;
            this.action = action;
        }

        public int getRow() {
            return row;
        }

        public GameAction getAction() {
            return action;
        }
    }

    private static final GameAction[] COLUMN_ACTIONS = {GameAction.TouchDownColumn1,
            GameAction.TouchDownColumn2, GameAction.TouchDownColumn3, GameAction.TouchDownColumn4,
            GameAction.TouchDownColumn5};
    private static final int[] COLORS = {0xFFE53935, 0xFFEF6C00, 0xFF3949AB, 0xFF43A047,
            0xFF00ACC1, 0xFF1E88E5, 0xFF5E35B1, 0xFFD81B60, 0xFF6D4C41, 0xFF546E7A, 0xFF00897B,
            0xFF7CB342};
    // Each merge step stays on screen this long; a frame advances the game by at most MAX_STEP.
    static final long STEP_MILLIS = 120L;
    static final long MAX_STEP = 50L;

    private final DropNumberActivity activity;
    private final ViewDn view;
    private final int columns;
    private final int rows;
    private int width = -1;
    private int height = -1;
    private float cellSize;
    private float originX;
    private float originY;
    private final List<FallingBlock> blocks = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private GameState state;
    private FallingBlock fallingBlock;
    private boolean dropping;
    private boolean locked;
    private List<int[]> steps;
    private boolean landing;
    private int stepIndex;
    private long stepTime;
    private long lastTime;
    private int firstColor = 0xFFDDDDDD;
    private int secondColor = 0xFFCCCCCC;

    public DropNumberField(DropNumberActivity activity, ViewDn view, GameState state) {
        this.activity = activity;
        this.view = view;
        this.state = state;
        columns = state.getColumnCount();
        rows = state.getRowCount();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // The grid fills the view's size, centred; after a theme change the new view may get its size
    // only after the field is made, so this follows the view.
    private void fit() {
        if (width == view.getWidth() && height == view.getHeight()) {
            return;
        }
        width = view.getWidth();
        height = view.getHeight();
        cellSize = Math.max(1, Math.min(width / (float) columns, height / (float) rows));
        originX = (width - cellSize * columns) / 2;
        originY = (height - cellSize * rows) / 2;
        textPaint.setTextSize(cellSize * 0.4f);
        view.setSwipeDelta(cellSize / 3);
    }

    public float getOriginX() {
        fit();
        return originX;
    }

    public float getOriginY() {
        fit();
        return originY;
    }

    public boolean isBusy() {
        return steps != null && landing;
    }

    public boolean isAnimating() {
        return steps != null || (fallingBlock != null && !locked);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setDropping(boolean dropping) {
        this.dropping = dropping;
    }

    public void update(GameState state) {
        this.state = state;
    }

    public FallingBlock getFallingBlock() {
        return fallingBlock;
    }

    /**
     * The block that falls; null freezes the current one where it is.
     */
    public void setFallingBlock(FallingBlock block) {
        fallingBlock = block;
    }

    public void addBlock(FallingBlock block) {
        if (!blocks.contains(block)) {
            blocks.add(block);
        }
    }

    public void clear() {
        // A settle after a hammer that is dropped will not hand back its result: input goes on.
        if (steps != null && !landing) {
            activity.setCallback(null);
            activity.setInputEnabled(true);
        }
        blocks.clear();
        fallingBlock = null;
        steps = null;
    }

    /**
     * The board draws no buttons of its own: every press is a press on the board.
     */
    public GameAction getActionAt(float x, float y) {
        return GameAction.None;
    }

    public DropNumberTarget getDropTarget(float x, float y) {
        fit();
        int column = clamp((int) Math.floor((x - originX) / cellSize), Math.min(columns, COLUMN_ACTIONS.length) - 1);
        int row = clamp((int) Math.floor((y - originY) / cellSize), rows - 1);
        return new DropNumberTarget(row, COLUMN_ACTIONS[column]);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    public BlockTarget createTarget(RectF drawRect, int column, int row, float left, float top, int value) {
        drawRect.set(left + column * cellSize, top + row * cellSize, left + (column + 1) * cellSize,
                top + (row + 1) * cellSize);
        return new BlockTarget(drawRect, value);
    }

    /**
     * Steers the falling block: a column tap moves it there, a swipe one column, a drop makes it
     * fall fast. Nothing happens while the board is locked or no block falls.
     */
    public void onAction(GameAction action) {
        FallingBlock block = fallingBlock;
        if (locked || block == null) {
            return;
        }
        switch (action) {
            case SwipeLeft:
                block.moveToColumn(block.getColumn() - 1);
                break;
            case SwipeRight:
                block.moveToColumn(block.getColumn() + 1);
                break;
            case DropBlock:
                block.setState(GameAction.DropBlock);
                break;
            default:
                for (int i = 0; i < COLUMN_ACTIONS.length; i++) {
                    if (COLUMN_ACTIONS[i] == action) {
                        block.moveToColumn(i);
                    }
                }
                break;
        }
        view.invalidate();
    }

    /**
     * Shows the boards of a settle one after another. After a landing the next block is spawned
     * at the end; otherwise the activity's pending callback runs.
     */
    public void playSteps(List<int[]> boards, boolean afterLanding) {
        landing = afterLanding;
        stepIndex = 0;
        stepTime = 0;
        steps = boards.isEmpty() ? null : boards;
        if (steps == null) {
            finishSteps();
        }
        view.invalidate();
    }

    private void finishSteps() {
        steps = null;
        if (landing) {
            landing = false;
            activity.spawnNextBlock();
        } else {
            activity.runPendingCallback();
        }
    }

    private void advance(long millis) {
        if (steps != null) {
            stepTime += millis;
            if (stepTime >= STEP_MILLIS) {
                stepTime = 0;
                stepIndex++;
                if (stepIndex >= steps.size()) {
                    finishSteps();
                }
            }
            return;
        }
        FallingBlock block = fallingBlock;
        if (block != null && !locked && block.fall(millis)) {
            land(block);
        }
    }

    // The block's value joins the board, which settles; merges add progress.
    private void land(FallingBlock block) {
        blocks.remove(block);
        fallingBlock = null;
        GameState.Settle settle = state.land(block.getColumn(), Math.round(block.getRow()), block.getValue());
        for (int i = 0; i < settle.merges; i++) {
            activity.addProgress(GameState.MERGE_PROGRESS);
        }
        if (state.isGameOver()) {
            locked = true;
        }
        playSteps(settle.frames, true);
    }

    public void draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        long millis = lastTime == 0 ? 0 : Math.min(MAX_STEP, Math.max(0, now - lastTime));
        lastTime = now;
        advance(millis);
        fit();
        for (int x = 0; x < columns; x++) {
            paint.setColor(x % 2 == 0 ? firstColor : secondColor);
            canvas.drawRect(originX + x * cellSize, originY, originX + (x + 1) * cellSize,
                    originY + rows * cellSize, paint);
        }
        int[] cells = steps != null && stepIndex < steps.size() ? steps.get(stepIndex) : state.getCells();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                int value = cells[y * columns + x];
                if (value != 0) {
                    rect.set(originX + x * cellSize, originY + y * cellSize, originX + (x + 1) * cellSize,
                            originY + (y + 1) * cellSize);
                    drawBlock(canvas, rect, value, null);
                }
            }
        }
        for (FallingBlock block : blocks) {
            RectF target = createTarget(block.getTarget().getRect(), block.getColumn(), 0, originX,
                    originY + block.getRow() * cellSize, block.getValue()).getRect();
            drawBlock(canvas, target, block.getValue(), block.getDrawable());
        }
    }

    private void drawBlock(Canvas canvas, RectF area, int value, Drawable drawable) {
        float inset = cellSize * 0.05f;
        if (drawable != null) {
            drawable.setBounds((int) (area.left + inset), (int) (area.top + inset), (int) (area.right - inset),
                    (int) (area.bottom - inset));
            drawable.draw(canvas);
        } else {
            paint.setColor(getColor(value));
            canvas.drawRoundRect(area.left + inset, area.top + inset, area.right - inset, area.bottom - inset,
                    inset * 2, inset * 2, paint);
        }
        canvas.drawText(String.valueOf(value), area.centerX(), area.centerY() + textPaint.getTextSize() / 3, textPaint);
    }

    /**
     * The colour of a value: one per power of two, repeating after twelve.
     */
    public int getColor(int value) {
        if (value <= 0) {
            return Color.GRAY;
        }
        int level = 31 - Integer.numberOfLeadingZeros(value);
        return COLORS[Math.max(0, level - 1) % COLORS.length];
    }

    public void setFirstColor(int color) {
        firstColor = color;
    }

    public void setSecondColor(int color) {
        secondColor = color;
    }
}
