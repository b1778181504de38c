/*
 * Shows the final score and best score with a ten-second countdown, then reports the player's
 * choice to one listener: the revive layout or the reset button by view, or a null view when the
 * countdown ends or the dialog is cancelled. Every path goes through onClick, which dismisses,
 * stops the timer and then calls the listener. The stateSaved flag blocks that path between
 * onSaveInstanceState and the next onStart or view creation.
 */
package collection.block2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ThemeHelper;
import labyrinth.d3D.maze.R;

import java.util.concurrent.TimeUnit;

public class Block2048ReviveDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set by the caller before show and read only when the view is created, so a later change does
     * not reach the screen.
     */
    private int score;
    private int bestScore;
    private TextView countdownView;
    private CountDownTimer countDownTimer;
    private View.OnClickListener listener;
	private boolean stateSaved = false;

    /**
     * Repeat calls do nothing, since the timer is nulled after cancelling.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		stateSaved = false;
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

        View view = inflater.inflate(R.layout.game_revive, null);
        setCancelable(true);

        TextView scoreView = view.findViewById(R.id.textBoardScore);
        if (scoreView != null) {
            scoreView.setText(String.valueOf(score));
        }

        TextView bestScoreView = view.findViewById(R.id.textBoardBestScore);
        if (bestScoreView != null) {
            bestScoreView.setText(String.valueOf(bestScore));
        }

        RelativeLayout rl = view.findViewById(R.id.layoutButtonRevive);
        if (rl != null) {
            rl.setOnClickListener(this);
        }

        Button button = view.findViewById(R.id.buttonResetOver);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View v = view.findViewById(R.id.dialogBackground);
        if (v != null) {
            v.setBackground(ThemeHelper.getBackgroundDrawable(inflater.getContext()));
        }

        countdownView = view.findViewById(R.id.textRevive);

        // Ten seconds, ticking every half second; the text shows whole seconds rounded down, so
        // 4700 ms left displays 4.
        countDownTimer = new CountDownTimer(10000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownView != null) {
                    countdownView.setText(String.valueOf(
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                    ));
                }
            }

            @Override
            public void onFinish() {
                // The timer is nulled first, so cancelTimer inside onClick finds nothing left to
                // cancel.
                countDownTimer = null;
                onClick(null);
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        // A view that is gone takes its countdown with it, so no finish reaches a detached dialog.
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the instance state has been saved.
        if (!stateSaved) {
            // dismiss commits a fragment transaction, which the framework rejects once state is
            // saved, so the flag guards it; the timer is stopped and the listener called only
            // after dismissing.
            dismiss();
            cancelTimer();
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shown again after a saved state (the app came back): clicks work again.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The timer is stopped here as well, because onClick skips all of its cleanup while state
        // is saved; onClick then reports the cancel as a null view.
        cancelTimer();
        onClick(null);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
