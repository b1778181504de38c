/*
 * Draws a GameField and turns touches into GameAction values for Block2048Activity. The activity
 * wires it up through setField2048, setActivity2048 and setInitialized; drawing needs both the
 * field and the flag, while touches need only the field. A press on a spot the field reports as
 * actionable acts at once. Any other press starts a swipe, and the first move past swipeThreshold
 * fires exactly one swipe for that gesture. reset drops the field and activity, so later draws and
 * touches do nothing.
 */
package collection.block2048;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import common.GameAction;
import game.GameField;
import common.ThemeHelper;

public class View2048 extends View {

    /**
     * Receives every action. handleAction is called on it without a check, so it must be set
     * before any touch can produce an action.
     */
    private Block2048Activity activity;
    private GameField gameField;

    /**
     * Minimum travel along the dominant axis, in event coordinates, before a move counts as a
     * swipe. setSwipeDelta replaces it.
     */
    private float swipeThreshold = 10.0f;
    private boolean touching = false;
    /**
     * Set when a swipe fires and cleared on the next down or up, so one gesture yields at most one
     * swipe.
     */
    private boolean swipeConsumed = false;
    private float downX, downY;

    private boolean initialized = false;

    public View2048(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);

        // Background depends on the current theme
        setBackground(ThemeHelper.getBackgroundDrawable(context));
    }

    public void reset() {
        initialized = false;
        gameField = null;
        activity = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        GameField field = gameField;
        if (initialized && (field != null)) {
            // Busy is sampled both before and after draw, so the field gets another frame if it
            // was busy at either point.
            boolean needUpdate = field.isBusy();

            field.draw(canvas);

            if (field.isBusy() || needUpdate) {
                // Keep redrawing while the field was or still is busy
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GameField field = gameField;
        if (field == null) {
            return true;
        }

        // While the field is busy, every event is swallowed and the gesture is forgotten. A swipe
        // cannot resume afterwards; the finger has to go down again.
        if (field.isBusy()) {
            // Field is busy -> abandon all
            touching = false;
            swipeConsumed = false;
            return true;
        }

        float x = event.getX(), y = event.getY();
        GameAction action = GameAction.None;
        boolean doAction = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = field.getActionAt(x, y);
                if (action == GameAction.None) {
                    // Start a swipe
                    downX = x; downY = y;
                    touching = true;
                    swipeConsumed = false;
                } else {
                    // A click on a button/tile -> directly do its action
                    touching = false;
                    swipeConsumed = false;
                    doAction = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touching || swipeConsumed) {
                    break;
                }

                // The deltas run from the current point back to the press, so a positive dx means
                // the finger moved left. With a threshold of 10, a down at (100, 100) then a move
                // to (85, 104) gives dx 15 and dy -4; since 15 > 4 and 15 >= 10, SwipeLeft fires.
                float dx = downX - x, dy = downY - y;
                float adx = Math.abs(dx), ady = Math.abs(dy);

                if (adx > ady) {
                    // adx takes precedence
                    if (adx >= swipeThreshold) {
                        action = (dx > 0) ? GameAction.SwipeLeft : GameAction.SwipeRight;
                        swipeConsumed = true;
                        doAction = true;
                    }
                } else {
                    // ady takes precedence
                    // so even if adx == ady, we go here
                    if (ady >= swipeThreshold) {
                        // A positive dy means the finger moved up, which gives SwipeUp.
                        action = (dy > 0) ? GameAction.SwipeUp : GameAction.SwipeDown;
                        swipeConsumed = true;
                        doAction = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting only ends the gesture; no action is sent on up.
                touching = false;
                swipeConsumed = false;
                break;
        }

        // doAction is set only by a down on an actionable spot or by a swipe. Every event is
        // reported as handled, so the view keeps receiving the rest of the gesture.
        if (doAction) {
            activity.handleAction(action);
        }

        return true;
    }

    public GameField getField2048() {
        return gameField;
    }

    public void setActivity2048(Block2048Activity activity) {
        this.activity = activity;
    }

    public void setField2048(GameField field) {
        this.gameField = field;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setSwipeDelta(float delta) {
        swipeThreshold = delta;
    }
}
