package common;

import android.graphics.RectF;

/**
 * A block to draw: the rectangle it fills on the board view and the number it shows.
 */
public class BlockTarget {
    private final RectF rect;
    private final int value;

    public BlockTarget(RectF rect, int value) {
        this.rect = rect;
        this.value = value;
    }

    public RectF getRect() {
        return rect;
    }

    public int getValue() {
        return value;
    }
}
