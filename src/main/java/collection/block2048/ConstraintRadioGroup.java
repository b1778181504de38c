/*
 * Keeps one RadioButton checked across any depth of nested layouts inside this LinearLayout. After
 * inflation the child tree is walked once and each RadioButton is hooked. A button becoming
 * checked routes into check, which records the id, sets every button in the tree to match it and
 * then calls the listener. The updating flag keeps the setChecked calls made during that walk from
 * re-entering check.
 */
package collection.block2048;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A group of RadioButtons, also nested in inner layouts, of which one is checked at a time. A
 * user's tap and check(id) both uncheck the others and tell the listener.
 */
public class ConstraintRadioGroup extends LinearLayout {

    public interface RadioCheckedListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    private RadioCheckedListener listener;
    /**
     * Starts as View.NO_ID, so calling check(View.NO_ID) before any other check returns at once
     * and tells no one.
     */
    private int checkedId = View.NO_ID;
    /**
     * True only while check is setting buttons, so the checked-change callbacks those calls raise
     * are ignored.
     */
    private boolean updating;

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the tree walk happens here and not
        // in the constructor.
        watch(this);
    }

    private void watch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Uncheck events and the events raised by check itself are dropped, so
                        // each outside check reaches check exactly once.
                        if (isChecked && !updating) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                watch((ViewGroup) child);
            }
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }

    public void check(int radioId) {
        // Repeating the current id does nothing, and the listener is not called again.
        if (radioId == checkedId) {
            return;
        }
        checkedId = radioId;
        updating = true;
        // Every button whose id matches is checked and all others are unchecked, so an id that
        // matches no button leaves them all unchecked.
        setChecked(this, radioId);
        updating = false;
        if (listener != null) {
            listener.onCheckedChanged(this, radioId);
        }
    }

    public void setOnCheckedChangeListener(RadioCheckedListener listener) {
        this.listener = listener;
    }
}
