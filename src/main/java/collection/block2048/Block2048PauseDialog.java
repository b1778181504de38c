/*
 * Shows the pause menu as a centred, full-width, full-screen dialog and passes each button click,
 * or a null view on cancel, to one listener supplied by the caller. The dialog dismisses itself
 * after the listener runs.
 */
package collection.block2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import common.ThemeHelper;
import labyrinth.d3D.maze.R;

public class Block2048PauseDialog extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is set up before inflating, since the title feature must be requested before
        // any content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View view = inflater.inflate(R.layout.game_pause, null);
        setCancelable(true);

        // Each button is wired only if the layout has it; all five share onClick, and the listener
        // tells them apart by view id.
        Button button = view.findViewById(R.id.homeButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.styleButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.fieldytypeButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.resetButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.continueButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View v = view.findViewById(R.id.dialogBackground);
        if (v != null) {
            v.setBackground(ThemeHelper.getBackgroundDrawable(inflater.getContext()));
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The listener runs before dismiss, so a listener that opens another dialog does so
            // while this one is still showing.
            listener.onClick(v);
        }
        dismiss();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel from the back key or an outside tap is reported as a click with a null view,
        // which the listener treats as a close without a choice.
        onClick(null);
    }
}
