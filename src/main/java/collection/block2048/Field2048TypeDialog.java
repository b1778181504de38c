/*
 * Offers the 4x4, 5x5 and 6x6 board sizes in a centred, full-width, full-screen dialog and passes
 * the tapped button, or a null view on cancel, to one listener supplied by the caller before
 * dismissing.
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

public class Field2048TypeDialog extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is configured before inflating, because the title feature must be requested
        // before any content is set.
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

        View view = inflater.inflate(R.layout.game_field_type, null);

        setCancelable(true);

        // Only buttons present in the layout are wired, and the listener tells the three apart by
        // id.
        Button button = view.findViewById(R.id.buttonField4x4Type);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.buttonField5x5Type);
        if (button != null) {
            button.setOnClickListener(this);
        }

        button = view.findViewById(R.id.buttonField6x6Type);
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
        // The listener runs before dismiss, so the board switch happens while the dialog is still
        // on screen.
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel from the back key or an outside tap arrives as a null view, meaning no size was
        // chosen.
        onClick(null);
    }
}
