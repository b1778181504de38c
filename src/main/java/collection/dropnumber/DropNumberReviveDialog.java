/*
 * Dismisses, stops the countdown and forwards to one listener from a single place, onClick.
 * onCreateView builds the immersive window, writes the two stored numbers into labels and starts a
 * CountDownTimer that rewrites a countdown label on each tick. onDestroyView and every exit path
 * stop that timer. A stateSaved flag, raised in onSaveInstanceState and lowered in onStart and
 * onCreateView, makes onClick do nothing while the fragment's state is saved.
 */
package collection.dropnumber;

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

/**
 * Offer to revive that counts down 10 seconds. Best score and score must be set before the view is
 * created, because they are only copied into the text once. A button press, a cancel or the timer
 * running out all end in onClick.
 */
public class DropNumberReviveDialog extends DialogFragment implements View.OnClickListener {
    private TextView countdownText;
    private View.OnClickListener clickListener = null;
    private CountDownTimer countDownTimer;
    private int bestScore;
    private int score;
    /**
     * True between onSaveInstanceState and the next onStart. A dismiss in that window would commit
     * a fragment transaction after state save, which the framework rejects with an
     * IllegalStateException.
     */
    private boolean stateSaved = false;

    /**
     * Stops the countdown and drops the reference. A second call finds null and does nothing.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The timer is stopped first so no further tick runs while the dialog closes. The
        // cancelTimer inside onClick then finds nothing left to stop.
        cancelTimer();
        onClick(null);
    }

    @Override
    public void onClick(View v) {
        // Ignored while stateSaved is set, so a press or a timer finish arriving then leaves the
        // dialog open and the listener uncalled.
        if (!stateSaved) {
            dismiss();
            cancelTimer();

            // The listener receives null after a cancel or the countdown's end, and the pressed
            // view otherwise.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared here as well, so a freshly created view accepts clicks.
        stateSaved = false;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attribute = getDialog().getWindow().getAttributes();
        attribute.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(attribute);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View view = inflater.inflate(R.layout.dialog_drop_number_revive, null);
        setCancelable(true);
        TextView bestScoreView = view.findViewById(R.id.tvResurrect);
        if (bestScoreView != null) {
            // bestScore goes into tvResurrect and score into tvBalance, as plain decimal text.
            bestScoreView.setText(String.valueOf(this.bestScore));
        }
        TextView scoreView = view.findViewById(R.id.tvBalance);
        if (scoreView != null) {
            scoreView.setText(String.valueOf(this.score));
        }
        RelativeLayout rlFlashAds = view.findViewById(R.id.rlFlashAds);
        if (rlFlashAds != null) {
            rlFlashAds.setOnClickListener(this);
        }
        Button btnKill = view.findViewById(R.id.btnKill);
        if (btnKill != null) {
            btnKill.setOnClickListener(this);
        }
        View viewBackground = view.findViewById(R.id.constraintLayout);
        if (viewBackground != null) {
            viewBackground.setBackground(ThemeHelper.getBackgroundDrawable(inflater.getContext()));
        }

        countdownText = view.findViewById(R.id.countdown_text);
        // Ticks every 500 ms. toSeconds truncates, so 9600 ms left shows 9 and 400 ms shows 0, and
        // each number stays up for about two ticks.
        countDownTimer = new CountDownTimer(10000L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownText != null) {
                    countdownText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // The reference is cleared before onClick, so the cancelTimer call inside onClick
                // finds nothing to cancel.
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
    public void onStart() {
        super.onStart();
        // Shown again after a saved state (the app came back): clicks work again.
        stateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // super saves the fragment's state first; only then are clicks blocked.
        super.onSaveInstanceState(savedInstanceState);

        // Clicks are ignored once the state has been saved
        stateSaved = true;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Receives a press, a cancel or the timeout, with null for the last two.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
