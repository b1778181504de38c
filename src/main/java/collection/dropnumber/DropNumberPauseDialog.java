/*
 * Shows the pause menu as a centred, full-width immersive dialog. The resume, restart, setting and
 * lobby buttons all report to this fragment, which hands the pressed view to one outside listener
 * and then dismisses. The background view takes the current theme's drawable through ThemeHelper.
 * A cancel calls onClick with null, so the listener also hears about the dialog closing without a
 * button.
 */
package collection.dropnumber;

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

public class DropNumberPauseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set by setClickListener; if it is never set, every button just closes the menu.
     */
    private View.OnClickListener clickListener;

    @Override
    public void onClick(View v) {
        // The listener has to sort the four buttons by the view passed in, and treat null as a
        // cancel.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attribute = getDialog().getWindow().getAttributes();
        attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attribute);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View view = inflater.inflate(R.layout.dialog_drop_number_pause, null);
        // Back press and outside touch may close the menu, and both reach onClick through
        // onCancel.
        setCancelable(true);
        Button btnResume = view.findViewById(R.id.resume);
        if (btnResume != null) {
            btnResume.setOnClickListener(this);
        }
        Button btnRestart = view.findViewById(R.id.restart);
        if (btnRestart != null) {
            btnRestart.setOnClickListener(this);
        }
        Button btnSetting = view.findViewById(R.id.setting);
        if (btnSetting != null) {
            btnSetting.setOnClickListener(this);
        }
        Button btnLobby = view.findViewById(R.id.lobby);
        if (btnLobby != null) {
            btnLobby.setOnClickListener(this);
        }
        View viewBackground = view.findViewById(R.id.constraintLayout);
        if (viewBackground != null) {
            // The theme drawable is looked up through the inflater's context, the same context the
            // layout was built with.
            viewBackground.setBackground(ThemeHelper.getBackgroundDrawable(inflater.getContext()));
        }
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
