/*
 * Draws a DropNumberField and maps touches to GameAction values for DropNumberActivity. A press on
 * empty space starts a drag. It also sets the activity's drop row from the target under the finger
 * and sends that target's action at once. A move sends a swipe each time the finger travels the
 * threshold from the last point where one fired, and every lift sends DropBlock. Frames keep being
 * requested only while the field is busy or animating and the activity reports no open dialog.
 */
package collection.dropnumber;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import common.GameAction;
import common.ThemeHelper;

public class ViewDn extends View {
    /**
     * Both are set by the activity. onDraw calls dropActivity without a check once initialized, so
     * both must be in place before setInitialized(true).
     */
    private DropNumberField dropField;
    private DropNumberActivity dropActivity;

    private float swipeThreshold = 10.0f;
    private boolean touching = false;
    private boolean swipeConsumed = false;
    private float downX, downY;

    private boolean initialized = false;

    public ViewDn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);

        // Background depends on the current theme
        setBackground(ThemeHelper.getBackgroundDrawable(context));
    }

    public void reset() {
        initialized = false;

        dropField = null;
        dropActivity = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DropNumberField field = dropField;
        if (initialized && (field != null)) {
            field.draw(canvas);
            // Drawn first, then checked, so a frame that finds the field idle requests no further
            // one. While a dialog is open, the loop stops even if the field is still animating.
            boolean needUpdate = field.isBusy() || field.isAnimating();
            needUpdate = !dropActivity.isDialogOpen() && needUpdate;
            if (needUpdate) {
                invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DropNumberField field = dropField;
        if (field == null) {
            return true;
        }

        // A busy field swallows every event and drops the gesture, so even a lift sends no
        // DropBlock then.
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

                    // Select the target under the finger and do its action
                    DropNumberField.DropNumberTarget target = field.getDropTarget(x, y);
                    // The row is passed before the action is sent, so it is already set when
                    // handleAction runs below.
                    dropActivity.setDropRow(target.getRow());

                    action = target.getAction();
                    doAction = true;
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

                // Direction follows the usual rule: a positive dx means a move left, a positive dy
                // a move up. But the press point moves to the current point on each firing, so a
                // long drag repeats swipes. With a threshold of 10 and a down at x 100, a move to
                // 89 fires SwipeLeft and rebases to 89, and a move to 78 fires it again.
                float dx = downX - x, dy = downY - y;
                float adx = Math.abs(dx), ady = Math.abs(dy);

                if (adx > ady) {
                    // adx takes precedence
                    if (adx >= swipeThreshold) {
                        action = (dx > 0) ? GameAction.SwipeLeft : GameAction.SwipeRight;
                        downX = x; downY = y;
                        doAction = true;
                    }
                } else {
                    // ady takes precedence
                    // so even if adx == ady, we go here
                    if (ady >= swipeThreshold) {
                        action = (dy > 0) ? GameAction.SwipeUp : GameAction.SwipeDown;
                        downX = x; downY = y;
                        doAction = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every lift sends DropBlock, including one that ends a press on a button, unless
                // the busy check above returned first.
                touching = false;
                // swipeConsumed is set only here and cleared on the next down. Moves before that
                // down are already ignored because touching is false.
                swipeConsumed = true;

                action = GameAction.DropBlock;
                doAction = true;
                break;
        }

        if (doAction) {
            dropActivity.handleAction(action);
        }

        return true;
    }

    public DropNumberField getFieldDn() {
        return dropField;
    }

    public void setActivityDn(DropNumberActivity activity) {
        this.dropActivity = activity;
    }

    public void setFieldDn(DropNumberField field) {
        this.dropField = field;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Takes effect on the next move event, including one inside a drag already in progress.
     */
    public void setSwipeDelta(float delta) {
        swipeThreshold = delta;
    }
}
