package collection.dropnumber;

import android.graphics.drawable.Drawable;

import common.BlockTarget;
import common.GameAction;

/**
 * The block in play. It falls slowly down its column, can be moved into a free cell of another
 * column at its height, and falls fast once dropped. It lands on the first block below it or on
 * the last row and then hands its value to the board.
 */
public class FallingBlock {
    // Rows per second while the player steers, and after a drop.
    static final float SLOW_SPEED = 1.0f;
    static final float FAST_SPEED = 25.0f;
    // How long a slow block rests on the block below it before it lands by itself.
    static final long REST_MILLIS = 1000L;

    private final DropNumberActivity activity;
    private final BlockTarget target;
    private int column;
    private float row;
    private long rest;
    private int lastRow;
    private GameAction state = GameAction.MovingDown;
    private Drawable drawable;

    public FallingBlock(DropNumberActivity activity, BlockTarget target, int column, int row) {
        this.activity = activity;
        this.target = target;
        this.column = column;
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }

    public float getRow() {
        return row;
    }

    public void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    /**
     * MovingDown falls slowly, DropBlock falls fast.
     */
    public void setState(GameAction state) {
        this.state = state;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public BlockTarget getTarget() {
        return target;
    }

    public int getValue() {
        return target.getValue();
    }

    /**
     * Moves one column at a time toward the given column while the cells at the block's height
     * are free. Returns true if it moved.
     */
    public boolean moveToColumn(int toColumn) {
        GameState game = activity.getGameState();
        int start = column;
        while (column != toColumn) {
            int next = column + (toColumn > column ? 1 : -1);
            if (!isFree(game, next)) {
                break;
            }
            column = next;
            rest = 0;
        }
        return column != start;
    }

    private boolean isFree(GameState game, int x) {
        if (!game.isInside(x, 0)) {
            return false;
        }
        int top = (int) row;
        int bottom = (int) Math.ceil(row);
        return game.getCell(x, top) == 0 && (bottom > lastRow || game.getCell(x, bottom) == 0);
    }

    /**
     * Falls for the given time toward its landing cell, the cell above the first block below it
     * or the last row. Returns true when it lands: at once after a drop, else after resting there.
     */
    public boolean fall(long millis) {
        GameState game = activity.getGameState();
        boolean fast = state == GameAction.DropBlock;
        int floor = (int) row;
        while (floor < lastRow && game.getCell(column, floor + 1) == 0) {
            floor++;
        }
        if (row >= floor) {
            rest += millis;
        }
        row = Math.min(floor, row + (fast ? FAST_SPEED : SLOW_SPEED) * millis / 1000f);
        return row >= floor && (fast || rest >= REST_MILLIS);
    }
}
