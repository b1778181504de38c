/*
 * Runs one drop-number game screen. handleAction is the hub: button clicks, dialog results and
 * rewarded-ad callbacks arrive there, and it turns column taps, swipes and drops into either a
 * hammer strike or a call on the DropNumberField. A turn begins in spawnNextBlock, which builds a
 * FallingBlock from GameState's next block and hands it to the field. It ends in finishMove, which
 * detaches that block and runs a BlockDeleteTask. Coins, progress and hammer counts live in
 * GameState and are written to SharedPreferences through GameStorage. Several dialog, panel and
 * hammer flags feed isDialogOpen, which gates new dialogs and the hammer buttons.
 */
package collection.dropnumber;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import collection.block2048.ThemeDialog;

import common.BannerController;
import common.BlockTarget;
import common.BoardSize;
import common.GameAction;
import common.GameStorage;
import common.ThemeHelper;

import tasks.BlockDeleteTask;
import tasks.BlockSource;
import tasks.ResultCallback;

import labyrinth.d3D.maze.ActivityExtendedTimer;
import labyrinth.d3D.maze.R;

import ads.AdManager;
import ads.Analytics;

/**
 * Implements ThemeDialogListener, so the theme dialog can call onStyleChanged, onThemeChanged and
 * onDialogDismissed back on this activity.
 */
public class DropNumberActivity extends ActivityExtendedTimer implements ThemeDialog.ThemeDialogListener {

    /**
     * Chooses what applyHammer does with a column tap. HAMMER_NONE means the tap is ignored there,
     * although hammerActive normally keeps such taps from reaching it.
     */
    public enum HammerMode {
        HAMMER_NONE,
        HAMMER_ONE,
        HAMMER_TWO
    }

    /**
     * SharedPreferences file name. saveGame and loadGame share it, so a change here orphans
     * existing saves.
     */
    private final String preferenceName = "DropNumber";

    /**
     * Only assigned through setGameBoard. Most methods dereference it without a null check, so it
     * must be set before refreshUi or any input runs.
     */
    private DropNumberField gameBoard;
    private ViewDn board;
    private GameState gameState;
    private ResultCallback callback;
    /**
     * Holds the block that finishMove takes from the field. It stays referenced here after the
     * field and the game state drop theirs, and is read back through getFallingBlock.
     */
    private FallingBlock fallingBlock;
    /**
     * Row passed to applyHammer for every column tap while a hammer is armed. It is written only
     * through setDropRow.
     */
    private int dropRow;
    private TextView coinsText;
    /**
     * The MAX_VALUE and MIN_VALUE starting values guarantee that the first real value differs, so
     * the first update writes the text. setupViews resets all of these caches to MAX_VALUE after
     * inflating fresh views.
     */
    private int cachedCoins = Integer.MAX_VALUE;
    private TextView scoreText;
    private int cachedScore = Integer.MIN_VALUE;
    private TextView bestScoreText;
    private int cachedBestScore = Integer.MIN_VALUE;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Last progress value drawn by setProgress. The progress animation resets it to MAX_VALUE when
     * it ends, so the next refresh redraws the bar even if the number is unchanged.
     */
    private int progressValue = Integer.MAX_VALUE;
    private View timerIcon;
    private TextView timerLabel;
    private ProgressBar timerBar;
    private View timerFrame;
    private TextView timerText;
    /**
     * Last second shown by setTimerValue. startTimer resets it so the first tick of a new
     * countdown is always drawn.
     */
    private int timerSeconds = Integer.MAX_VALUE;
    private ValueAnimator timerAnimator;
    private boolean timerRunning;
    private int barValue = Integer.MAX_VALUE;
    private ValueAnimator progressAnimator;
    private boolean progressRunning;
    private View activeIndicator;
    private View idleIndicator;
    private View scaleView;
    private ValueAnimator scaleAnimator;
    private boolean scaleRunning;
    private TextView hammerTwoText;
    private View hammerTwoGroup;
    private View bonusGroup;
    private View bonusLabel;
    private ImageView bonusIcon;
    private TextView bonusText;
    private TextView hammerOneText;
    private View hammerOneGroup;
    private int cachedHammerTwo = Integer.MAX_VALUE;
    private int cachedHammerOne = Integer.MAX_VALUE;
    /**
     * Block value picked by updateBonusHint. The hammer-one button clears every block of this
     * value. It stays 0 until a hint is found, and 0 makes clearBlocksOfValue a no-op.
     */
    private int bonusValue;
    private Drawable blockDrawable;
    /**
     * Set once setupViews has run. onDialogDismissed re-shows the banner only after that.
     */
    private boolean viewsInitialized;
    /**
     * True from onSaveInstanceState until the next resume, restore or tap-to-play.
     * showReviveDialog refuses to run while it is set, because committing a DialogFragment after
     * state is saved can throw IllegalStateException.
     */
    private boolean instanceSaved = false;
    private boolean reviveDialogOpen;
    private HammerMode hammerMode = HammerMode.HAMMER_NONE;
    /**
     * True while a hammer waits for a tap. It sends column taps to applyHammer, blocks swipes and
     * drops, and makes isDialogOpen report true.
     */
    private boolean hammerActive;
    private boolean paused = false;
    private View overlayPanel;
    private View overlayContent;
    private BannerController bannerController;
    private SharedPreferences preferences;
    private boolean panelVisible;
    private boolean pauseDialogOpen;
    private boolean themeDialogOpen;
    private boolean hammerDialogOpen;
    private boolean inputEnabled = true;
    private View hammerOneCountGroup;
    /**
     * Set by each hammer strike attempt. handleAction then drops exactly one following action of
     * any kind and clears the flag.
     */
    private boolean ignoreNextAction;

    public void invalidateBoard() {
        board.invalidate();
    }

    /**
     * Adds delta to the progress bar and converts a full bar into 100 coins. Example: progress 90
     * plus delta 20 gives 110; 100 is subtracted once, leaving 10, coins rise by 100, and the
     * drain animation starts. The state is saved after every call.
     */
    public void addProgress(int delta) {
        int progress = gameState.getProgress() + delta;
        if (progress >= 100) {
            progress -= 100;
            int coins = gameState.getCoins() + 100;
            gameState.setCoins(coins);
            startProgressAnimation();
        }
        gameState.setProgress(progress);
        saveGame();
    }

    /**
     * Hands this activity to the stored ResultCallback. It is a no-op when none is set, and the
     * callback is kept afterwards, so a second call runs it again.
     */
    public void runPendingCallback() {
        if (callback != null) {
            callback.onResult(this);
        }
    }

    /**
     * Ignored while a hammer is armed, the field is busy, or any dialog or the overlay panel is
     * up. With stock, it clears every block matching the current bonus value at once, without
     * waiting for a board tap; with none left, it opens the purchase dialog.
     */
    public void onHammerOneButtonClick(View view) {
        if (hammerActive || gameBoard.isBusy() || isDialogOpen()) {
            return;
        }
        if (gameState.getHammerOneCount() > 0) {
            clearBlocksOfValue(bonusValue);
        } else {
            showHammerOneDialog();
        }
    }

    /**
     * Same guards as the hammer-one button. With stock, it only arms hammer-two mode; the block is
     * removed by a later column tap through applyHammer.
     */
    public void onHammerTwoButtonClick(View view) {
        if (hammerActive || gameBoard.isBusy() || isDialogOpen()) {
            return;
        }
        if (gameState.getHammerTwoCount() > 0) {
            setHammerTwoMode(true);
        } else {
            showHammerTwoDialog();
        }
    }

    /**
     * col is the 1-based column of the TouchDownColumnN action. Each hammer method subtracts 1 to
     * get the board x index.
     */
    private void applyHammer(int col, int row) {
        switch (hammerMode) {
            case HAMMER_ONE:
                hammerOneAt(col, row);
                break;
            case HAMMER_TWO:
                hammerTwoAt(col, row);
                break;
            case HAMMER_NONE:
                // ignore
                break;
        }
    }

    /**
     * The analytics event is logged only when the ad manager reports that an interstitial was
     * actually shown.
     */
    private void showInterstitial(String type) {
        AdManager ads = AdManager.getInstance(this);
        if (ads.showInterstitial(null, Analytics.getTracker(), type)) {
            Analytics.logEvent(this, "DROP_NUMBER_INTERSTITIAL");
        }
    }

    private void showHammerOneAd() {
        Analytics.logEvent(this, "DROP_NUMBER_HAMMER_ONE_X1_CLICK");
        // Runs only if the rewarded video grants its reward. It re-enters handleAction with
        // HammerOneX1, which adds one hammer.
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                handleAction(GameAction.HammerOneX1);
            }
        };
        AdManager.getInstance(this).showRewardedVideo(null, callback, Analytics.getTracker(), "HammerOneX1");
    }

    /**
     * Shows the overlay panel after the grant, so play resumes only when the player taps to play.
     */
    private void grantHammerOne() {
        int count = gameState.getHammerOneCount() + 1;
        gameState.setHammerOneCount(count);
        refreshUi();
        setPanelVisible(true);
    }

    /**
     * Spends 100 coins for one hammer. With fewer coins nothing changes, but the panel is still
     * shown. Example: 240 coins leaves 140 coins and one more hammer.
     */
    private void buyHammerOne100() {
        int coins = gameState.getCoins();
        if (coins >= 100) {
            gameState.setCoins(coins - 100);
            int count = gameState.getHammerOneCount() + 1;
            gameState.setHammerOneCount(count);
            refreshUi();
        }
        setPanelVisible(true);
    }

    /**
     * Spends 250 coins for three hammers. Example: 240 coins is too few, so the counts stay as
     * they are and only the panel appears.
     */
    private void buyHammerOne250() {
        int coins = gameState.getCoins();
        if (coins >= 250) {
            gameState.setCoins(coins - 250);
            int count = gameState.getHammerOneCount() + 3;
            gameState.setHammerOneCount(count);
            refreshUi();
        }
        setPanelVisible(true);
    }

    private void showHammerTwoAd() {
        Analytics.logEvent(this, "DROP_NUMBER_HAMMER_TWO_X1_CLICK");
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                handleAction(GameAction.HammerTwoX1);
            }
        };
        AdManager.getInstance(this).showRewardedVideo(null, callback, Analytics.getTracker(), "HammerTwoX1");
    }

    private void grantHammerTwo() {
        int count = gameState.getHammerTwoCount() + 1;
        gameState.setHammerTwoCount(count);
        refreshUi();
        setPanelVisible(true);
    }

    /**
     * Hammer-two mirror of buyHammerOne100: 100 coins buys one.
     */
    private void buyHammerTwo100() {
        int coins = gameState.getCoins();
        if (coins >= 100) {
            gameState.setCoins(coins - 100);
            int count = gameState.getHammerTwoCount() + 1;
            gameState.setHammerTwoCount(count);
            refreshUi();
        }
        setPanelVisible(true);
    }

    /**
     * Hammer-two mirror of buyHammerOne250: 250 coins buys three.
     */
    private void buyHammerTwo250() {
        int coins = gameState.getCoins();
        if (coins >= 250) {
            gameState.setCoins(coins - 250);
            int count = gameState.getHammerTwoCount() + 3;
            gameState.setHammerTwoCount(count);
            refreshUi();
        }
        setPanelVisible(true);
    }

    /**
     * The reward callback sends AddVideoCoins through handleAction, which calls rewardVideoCoins
     * and adds 20 progress points.
     */
    private void showVideoCoinsAd() {
        Analytics.logEvent(this, "DROP_NUMBER_VIDEO_COINS_CLICK");
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                handleAction(GameAction.AddVideoCoins);
            }
        };
        AdManager.getInstance(this).showRewardedVideo(null, callback, Analytics.getTracker(), "AdVideoCoins");
    }

    /**
     * A value of 0 means no bonus hint has been found yet. Empty cells also hold 0, so returning
     * here also avoids spending a hammer on nothing.
     */
    private void clearBlocksOfValue(int value) {
        if (value == 0) {
            return;
        }
        int rows = gameState.getRowCount();
        int columns = gameState.getColumnCount();
        // Row 0 is skipped, as in every board scan in this class; only rows 1 and below are
        // cleared.
        for (int y = 1; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (gameState.getCell(x, y) == value) {
                    gameState.setCell(x, y, 0);
                }
            }
        }
        // Spends one hammer, then finishMove runs the delete task so the board can settle after
        // the removals.
        int count = gameState.getHammerOneCount() - 1;
        gameState.setHammerOneCount(count);
        refreshUi();
        finishMove();
    }

    private void hammerTwoAt(int col, int row) {
        // Set before any check, so even a miss swallows the next action.
        ignoreNextAction = true;
        // Each early return below leaves hammer-two mode armed and the count unchanged. This
        // covers a tap on row 0, outside the board, or on an empty cell, so the player can tap
        // again.
        if (row < 1) {
            return;
        }
        // Converts the 1-based column to a board index. Example: TouchDownColumn3 gives col 3,
        // which is board x 2.
        int boardX = col - 1;
        if (!gameState.isInside(boardX, row)) {
            return;
        }
        int value = gameState.getCell(boardX, row);
        if (value == 0) {
            return;
        }
        // Only here, after a block was really removed, is the mode disarmed and one hammer spent.
        gameState.setCell(boardX, row, 0);
        setHammerTwoMode(false);
        int count = gameState.getHammerTwoCount() - 1;
        gameState.setHammerTwoCount(count);
        refreshUi();
        finishMove();
    }

    /**
     * Same hit checks as hammerTwoAt. On a hit, it clears the tapped block and then every other
     * block in rows 1 and below holding the same value.
     */
    private void hammerOneAt(int col, int row) {
        ignoreNextAction = true;
        if (row < 1) {
            return;
        }
        int boardX = col - 1;
        if (!gameState.isInside(boardX, row)) {
            return;
        }
        int value = gameState.getCell(boardX, row);
        if (value == 0) {
            return;
        }
        gameState.setCell(boardX, row, 0);
        int rows = gameState.getRowCount();
        int columns = gameState.getColumnCount();
        for (int y = 1; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (gameState.getCell(x, y) == value) {
                    gameState.setCell(x, y, 0);
                }
            }
        }
        setHammerOneMode(false);
        int count = gameState.getHammerOneCount() - 1;
        gameState.setHammerOneCount(count);
        refreshUi();
        finishMove();
    }

    /**
     * cancel fires onAnimationCancel, whose listeners clear the running flag and hide their views.
     * The following end is then a no-op.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null) {
            animator.cancel();
            animator.end();
        }
    }

    /**
     * Restarts with the state's own start value. refreshUi runs before spawnNextBlock so the field
     * redraws the emptied grid before a new block appears.
     */
    private void resetGame() {
        gameState.reset(gameState.getStartValue());
        gameState.start();
        gameBoard.clear();
        gameBoard.setLocked(false);
        refreshUi();
        spawnNextBlock();
    }

    /**
     * Like resetGame, but it calls GameState.revive instead of reset. It then shows the overlay
     * panel, so play continues only after a tap.
     */
    private void reviveGame() {
        gameState.revive();
        gameBoard.clear();
        gameBoard.setLocked(false);
        refreshUi();
        spawnNextBlock();
        setPanelVisible(true);
    }

    /**
     * Nulling the reference lets initBannerController build a fresh controller on the next resume.
     */
    private void stopBannerAds() {
        if (bannerController != null) {
            bannerController.destroy();
        }
        bannerController = null;
    }

    /**
     * Does nothing until setupViews has found the group view. The group's visibility is the
     * visible sign that the mode is armed.
     */
    private void setHammerOneMode(boolean enabled) {
        if (hammerOneGroup == null) {
            return;
        }
        hammerActive = enabled;
        hammerMode = enabled ? HammerMode.HAMMER_ONE : HammerMode.HAMMER_NONE;
        hammerOneGroup.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    private void setHammerTwoMode(boolean enabled) {
        if (hammerTwoGroup == null) {
            return;
        }
        hammerActive = enabled;
        hammerMode = enabled ? HammerMode.HAMMER_TWO : HammerMode.HAMMER_NONE;
        hammerTwoGroup.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * All board layout work is delegated to BoardSetup.apply with this activity, the view and the
     * size.
     */
    private void setupBoard(ViewDn view, BoardSize size) {
        BoardSetup setup = new BoardSetup(this, view, size);
        setup.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before any content is set, and setupViews below calls
        // setContentView, so this order is required.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ThemeHelper.applyTheme(this);
        AdManager.init();
        // Both flags start cleared for a fresh or re-created activity.
        instanceSaved = false;
        paused = false;
        setupViews();
        AdManager.getInstance(this).showBanner();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        // The animators are cancelled and dropped so that no listener runs against views of a
        // destroyed activity.
        AdManager.getInstance(this).onDestroy();
        stopBannerAds();
        cancelAnimator(timerAnimator);
        timerAnimator = null;
        cancelAnimator(progressAnimator);
        progressAnimator = null;
        cancelAnimator(scaleAnimator);
        scaleAnimator = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume reads this flag to show the overlay panel, so the game does not continue by
        // itself after returning to the foreground.
        paused = true;
        AdManager.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        instanceSaved = false;
        // Creates the banner controller only if none exists, for example after onDestroy or on the
        // first resume.
        initBannerController();
        hideSystemUi();
        if (paused) {
            setPanelVisible(true);
        }
        AdManager.getInstance(this).onResume();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Cleared before the check so the revive dialog can be shown again right away.
        instanceSaved = false;
        if (savedInstanceState.getBoolean("reviveDialogShown", false)) {
            showReviveDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        instanceSaved = true;
        // Lets a re-created activity reopen the revive dialog in onRestoreInstanceState.
        outState.putBoolean("reviveDialogShown", reviveDialogOpen);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        // The save here and in onPause-triggering dialogs keeps progress after the process is
        // killed in the background.
        saveGame();
        AdManager.setStopped(true);
    }

    /**
     * Does nothing before views exist. panelVisible counts as an open dialog in isDialogOpen, so
     * while the panel is up the hammer buttons and new dialogs are blocked; onTapToPlayClick hides
     * it.
     */
    public void setPanelVisible(boolean visible) {
        if (overlayPanel == null) {
            return;
        }
        panelVisible = visible;
        overlayPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        // The panel takes clicks only while visible, so a hidden panel never swallows touches
        // meant for the board.
        overlayPanel.setClickable(visible);
        if (overlayContent != null) {
            // Stops any running fly-in before a new one starts or the panel hides.
            overlayContent.clearAnimation();
            if (visible) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.dp_fly_in);
                anim.cancel();
                anim.reset();
                anim.setRepeatMode(Animation.REVERSE);
                overlayContent.startAnimation(anim);
            }
        }
    }

    public void handleAction(GameAction action) {
        // Consumes one action of any kind after a hammer strike attempt, including non-touch
        // actions.
        if (ignoreNextAction) {
            ignoreNextAction = false;
            return;
        }
        switch (action) {
            case TouchDownColumn1:
                if (!isInputEnabled()) {
                    break;
                }
                // While a hammer is armed, the tap strikes the board at this column and dropRow
                // instead of steering the falling block. The same pattern repeats for all five
                // columns.
                if (hammerActive) {
                    applyHammer(1, dropRow);
                } else {
                    gameBoard.onAction(GameAction.TouchDownColumn1);
                }
                break;
            case TouchDownColumn2:
                if (!isInputEnabled()) {
                    break;
                }
                if (hammerActive) {
                    applyHammer(2, dropRow);
                } else {
                    gameBoard.onAction(GameAction.TouchDownColumn2);
                }
                break;
            case TouchDownColumn3:
                if (!isInputEnabled()) {
                    break;
                }
                if (hammerActive) {
                    applyHammer(3, dropRow);
                } else {
                    gameBoard.onAction(GameAction.TouchDownColumn3);
                }
                break;
            case TouchDownColumn4:
                if (!isInputEnabled()) {
                    break;
                }
                if (hammerActive) {
                    applyHammer(4, dropRow);
                } else {
                    gameBoard.onAction(GameAction.TouchDownColumn4);
                }
                break;
            case TouchDownColumn5:
                if (!isInputEnabled()) {
                    break;
                }
                if (hammerActive) {
                    applyHammer(5, dropRow);
                } else {
                    gameBoard.onAction(GameAction.TouchDownColumn5);
                }
                break;
            case SwipeLeft:
                // Swipes and drops are ignored while a hammer is armed, so the falling block
                // cannot move under a pending strike.
                if (!isInputEnabled() || hammerActive) {
                    break;
                }
                gameBoard.onAction(GameAction.SwipeLeft);
                break;
            case SwipeRight:
                if (!isInputEnabled() || hammerActive) {
                    break;
                }
                gameBoard.onAction(GameAction.SwipeRight);
                break;
            case DropBlock:
                if (!isInputEnabled() || hammerActive) {
                    break;
                }
                gameBoard.onAction(GameAction.DropBlock);
                break;
            case HomeButtonClick:
                finish();
                break;
            case ShowThemeDialog:
                showThemeDialog();
                break;
            case ShowReviveDialog:
                showReviveDialog();
                break;
            case ReviveButtonClick:
                showReviveAd();
                break;
            case Revive:
                reviveGame();
                break;
            case ResetButtonClick:
                resetGame();
                break;
            case ShowPauseDialog:
                showPauseDialog();
                break;
            case AddVideoCoinsButtonClick:
                showVideoCoinsAd();
                break;
            case AddVideoCoins:
                rewardVideoCoins();
                break;
            case HammerOneX1ButtonClick:
                showHammerOneAd();
                break;
            case HammerOneX1:
                grantHammerOne();
                break;
            case HammerOne250ButtonClick:
                buyHammerOne250();
                break;
            case HammerOne100ButtonClick:
                buyHammerOne100();
                break;
            case HammerTwoX1ButtonClick:
                showHammerTwoAd();
                break;
            case HammerTwoX1:
                grantHammerTwo();
                break;
            case HammerTwo250ButtonClick:
                buyHammerTwo250();
                break;
            case HammerTwo100ButtonClick:
                buyHammerTwo100();
                break;
            // Actions without a case here, such as ContinueButtonClick or MovingDown, do nothing.
            default:
                break;
        }
    }

    @Override
    public void onStyleChanged() {
        setupViews();
    }

    @Override
    public void onThemeChanged() {
        setupViews();
    }

    /**
     * Refuses while any dialog or the panel is up, and after state was saved. Because refreshUi
     * asks for this dialog on every refresh during game over, the isDialogOpen check is what
     * prevents duplicates.
     */
    public void showReviveDialog() {
        if (isDialogOpen()) {
            return;
        }
        if (instanceSaved) {
            return;
        }
        try {
            DropNumberReviveDialog dialog = new DropNumberReviveDialog();
            dialog.setBestScore(gameState.getBestScore());
            dialog.setScore(gameState.getScore());
            dialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared first, so a later game-over refresh can open the dialog again.
                    reviveDialogOpen = false;
                    // A null view is treated the same as choosing reset: restart, interstitial,
                    // then the tap-to-play panel.
                    if (view == null) {
                        handleAction(GameAction.ResetButtonClick);
                        showInterstitial("reset");
                        hideSystemUi();
                        setPanelVisible(true);
                        return;
                    }
                    int id = view.getId();
                    // The rewarded-ad button starts showReviveAd. Only a completed video revives
                    // the game, through the Revive action.
                    if (id == R.id.rlFlashAds) {
                        handleAction(GameAction.ReviveButtonClick);
                        hideSystemUi();
                    } else {
                        handleAction(GameAction.ResetButtonClick);
                        showInterstitial("reset");
                        hideSystemUi();
                        setPanelVisible(true);
                    }
                }
            });
            dialog.show(getFragmentManager(), "");
            // Set only after show returns. If show throws, the catch below leaves the flag false
            // and the dialog closed.
            reviveDialogOpen = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the game before showing, so quitting from the pause dialog keeps the current board.
     */
    private void showPauseDialog() {
        if (isDialogOpen()) {
            return;
        }
        pauseDialogOpen = true;
        saveGame();
        DropNumberPauseDialog dialog = new DropNumberPauseDialog();
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseDialogOpen = false;
                // A null view, which means the dialog closed without a button, just shows the
                // panel so the player taps to resume.
                if (view == null) {
                    setPanelVisible(true);
                    hideSystemUi();
                    return;
                }
                int id = view.getId();
                if (id == R.id.restart) {
                    handleAction(GameAction.ResetButtonClick);
                    hideSystemUi();
                    setPanelVisible(true);
                } else if (id == R.id.resume) {
                    handleAction(GameAction.ContinueButtonClick);
                    hideSystemUi();
                    setPanelVisible(true);
                } else if (id == R.id.lobby) {
                    // Lobby finishes the activity through HomeButtonClick; onStop then saves the
                    // game.
                    handleAction(GameAction.HomeButtonClick);
                } else if (id == R.id.setting) {
                    handleAction(GameAction.ShowThemeDialog);
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void showThemeDialog() {
        if (isDialogOpen()) {
            return;
        }
        // Stays set until the theme dialog calls onDialogDismissed.
        themeDialogOpen = true;
        ThemeDialog dialog = new ThemeDialog();
        dialog.show(getFragmentManager(), "");
    }

    private void showReviveAd() {
        Analytics.logEvent(this, "DROP_NUMBER_REVIVE_CLICK");
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                handleAction(GameAction.Revive);
            }
        };
        // Revive happens only through the reward callback. Closing the video early leaves the
        // game-over state as it was.
        AdManager.getInstance(this).showRewardedVideo(null, callback, Analytics.getTracker(), "REVIVE");
    }

    private void saveGame() {
        // The preferences handle is opened lazily and then reused by loadGame and later saves.
        if (preferences == null) {
            preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
        }
        GameStorage storage = new GameStorage();
        storage.save(preferences, gameState);
    }

    public void showHammerOneDialog() { // связан с hammer one UI
        if (isDialogOpen()) {
            return;
        }
        hammerDialogOpen = true;
        saveGame();
        DropNumberHammersOneDialog dialog = new DropNumberHammersOneDialog();
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hammerDialogOpen = false;
                if (view == null) {
                    setPanelVisible(true);
                    hideSystemUi();
                    return;
                }
                int id = view.getId();
                // Button mapping: btnDeleteSingleAds means a rewarded ad for one hammer,
                // btnDeleteSingle buys one for 100 coins, and btnDeleteRow buys three for 250
                // coins.
                if (id == R.id.btnDeleteSingleAds) {
                    handleAction(GameAction.HammerOneX1ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.btnDeleteSingle) {
                    handleAction(GameAction.HammerOne100ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.btnDeleteRow) {
                    handleAction(GameAction.HammerOne250ButtonClick);
                    hideSystemUi();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    public void showHammerTwoDialog() { // для hammer two режима
        if (isDialogOpen()) {
            return;
        }
        hammerDialogOpen = true;
        saveGame();
        DropNumberHammersTwoDialog dialog = new DropNumberHammersTwoDialog();
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hammerDialogOpen = false;
                if (view == null) {
                    setPanelVisible(true);
                    hideSystemUi();
                    return;
                }
                int id = view.getId();
                // Same button mapping as the hammer-one dialog, routed to the hammer-two actions.
                if (id == R.id.btnDeleteSingleAds) {
                    handleAction(GameAction.HammerTwoX1ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.btnDeleteRow) {
                    handleAction(GameAction.HammerTwo250ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.btnDeleteSingle) {
                    handleAction(GameAction.HammerTwo100ButtonClick);
                    hideSystemUi();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Called on create and on every theme or style change. Inflating new content replaces every
     * view, so all view fields are looked up again and the text caches are reset so the next
     * refresh writes every value.
     */
    private void setupViews() {
        viewsInitialized = true;
        setContentView(2131492893);
        cachedScore = Integer.MAX_VALUE;
        cachedBestScore = Integer.MAX_VALUE;
        cachedCoins = Integer.MAX_VALUE;
        progressValue = Integer.MAX_VALUE;
        cachedHammerTwo = Integer.MAX_VALUE;
        cachedHammerOne = Integer.MAX_VALUE;
        coinsText = findViewById(R.id.textView_Coins);
        scoreText = findViewById(R.id.textView_Moves);
        bestScoreText = findViewById(R.id.textView_Score);
        board = findViewById(R.id.DropNumberField);
        overlayPanel = findViewById(R.id.start_game_panel_or_view_on_top_of_main_panels);
        overlayContent = findViewById(R.id.dp_fly_in_content);
        progressBar = findViewById(R.id.progressBar1);
        if (progressBar != null) {
            // Progress is counted in points out of 100, matching the rollover threshold in
            // addProgress.
            progressBar.setMax(100);
        }
        progressText = findViewById(R.id.progress_text);
        timerIcon = findViewById(R.id.clock_icon_imageview);
        timerLabel = findViewById(R.id.timer_label);
        if (timerLabel != null) {
            timerLabel.setText(String.valueOf(20));
        }
        timerBar = findViewById(R.id.progressBar2);
        if (timerBar != null) {
            // Matches the 60-to-0 range of the countdown in startTimer, so one bar step is one
            // second.
            timerBar.setMax(60);
        }
        timerFrame = findViewById(R.id.video_coins_frame_layout);
        timerText = findViewById(R.id.video_coins_seconds_textview);
        // The countdown, indicator and scale views start hidden; their animations show them while
        // they run.
        setTimerVisible(false);
        idleIndicator = findViewById(R.id.color_indicator1);
        activeIndicator = findViewById(R.id.color_indicator2);
        setIndicatorVisible(false);
        scaleView = findViewById(R.id.color_indicator3);
        if (scaleView != null) {
            scaleView.setVisibility(View.INVISIBLE);
        }
        hammerTwoText = findViewById(R.id.hammer_two_count_text);
        hammerTwoGroup = findViewById(R.id.hammers_two_count_group);
        bonusGroup = findViewById(R.id.bonus_color_group);
        bonusLabel = findViewById(R.id.bonus_block_textview);
        bonusIcon = findViewById(R.id.bonus_color_image);
        bonusText = findViewById(R.id.bonus_count_text);
        hammerOneCountGroup = findViewById(R.id.hammer_one_count_group);
        hammerOneText = findViewById(R.id.hammer_one_count_text);
        hammerOneGroup = findViewById(R.id.hammer_one_group);
        // Loaded once and kept across view rebuilds. spawnNextBlock paints bonus blocks with it.
        if (blockDrawable == null) {
            blockDrawable = ResourcesCompat.getDrawable(getResources(), 2131166055, null);
        }
        if (board != null) {
            // Deferred to the view's message queue, so board setup and the first spawn run after
            // setupViews returns and the new content is attached.
            board.post(new Runnable() {
                @Override
                public void run() {
                    setupBoard(board, BoardSize.Field5x7);
                    refreshUi();
                    spawnNextBlock();
                }
            });
        }
    }

    /**
     * Creates and attaches the banner controller only if none exists.
     */
    private void initBannerController() {
        if (bannerController == null) {
            bannerController = new BannerController();
            bannerController.attach(this);
        }
    }

    public void pauseBannerAds() {
        if (bannerController != null) {
            bannerController.pause();
        }
    }

    public void resumeBannerAds() {
        if (bannerController != null) {
            bannerController.resume();
        }
    }

    public void onExitClick(View view) {
        handleAction(GameAction.HomeButtonClick);
    }

    public void onPauseClick(View view) {
        handleAction(GameAction.ShowPauseDialog);
    }

    /**
     * Clears instanceSaved and hides the overlay panel, which lifts the panel's block on the
     * hammer buttons and dialogs.
     */
    public void onTapToPlayClick(View view) {
        instanceSaved = false;
        setPanelVisible(false);
        invalidateBoard();
    }

    public void onVideoCoinClick(View view) { // видео
        // Only acts while the countdown runs. Cancelling it hides the timer views through the
        // cancel listener, and the rewarded ad then adds 20 progress points when completed.
        if (!timerRunning) {
            return;
        }
        if (timerAnimator != null) {
            timerAnimator.cancel();
            timerAnimator.end();
        }
        timerRunning = false;
        setTimerVisible(false);
        handleAction(GameAction.AddVideoCoinsButtonClick);
    }

    /**
     * Keeps the field's falling block here before the field and the game state drop theirs, then
     * runs the delete task with this activity as its context.
     */
    private void finishMove() {
        setFallingBlock(gameBoard.getFallingBlock());
        gameBoard.setFallingBlock(null);
        gameState.setCurrentBlock(null);
        BlockDeleteTask task = new BlockDeleteTask(BlockSource.FromBlocksDelete);
        task.execute(this);
        invalidateBoard();
    }

    /**
     * True whenever any modal interaction is pending, including the tap-to-play panel and an armed
     * hammer, not just real dialogs.
     */
    public boolean isDialogOpen() {
        return pauseDialogOpen
                || reviveDialogOpen
                || themeDialogOpen
                || panelVisible
                || hammerDialogOpen
                || hammerActive;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /**
     * Pushes the state into the field and every HUD widget. The best score rises as soon as the
     * score passes it, and a game-over state asks for the revive dialog on every call.
     */
    public void refreshUi() {
        gameBoard.update(gameState);
        int score = gameState.getScore();
        if (score > gameState.getBestScore()) {
            gameState.setBestScore(score);
        }
        setCoinsText(gameState.getCoins());
        updateScoreText();
        updateBestScoreText();
        // Progress is always shown against a fixed maximum of 100.
        setProgress(gameState.getProgress(), 100);
        setHammerTwoText(gameState.getHammerTwoCount());
        setHammerOneText(gameState.getHammerOneCount());
        updateBonusHint();
        board.invalidate();
        if (gameState.isGameOver()) {
            handleAction(GameAction.ShowReviveDialog);
        }
    }

    // Shows the hint for the first block that lies after a larger one in its column.
    public void updateBonusHint() {
        int rows = gameState.getRowCount();
        int columns = gameState.getColumnCount();
        // Scans columns left to right and each column from row 1 downward. The first hit wins.
        // Example: a column holding 8 then 4 keeps max at 8, so 4 becomes the bonus value.
        for (int x = 0; x < columns; x++) {
            int max = 0;
            for (int y = 1; y < rows; y++) {
                int value = gameState.getCell(x, y);
                max = Math.max(value, max);
                if (value > 0 && max > value) {
                    setBonusValue(value);
                    setBonusVisible(true);
                    return;
                }
            }
        }
        // No block sits after a larger one anywhere, so the hint and the hammer-one count widgets
        // are hidden.
        setBonusVisible(false);
    }

    public void spawnNextBlock() {
        GameState.NextBlock nextBlock = gameState.getNextBlock();
        // Returns quietly when the state has no next block. When the game is over, refreshUi is
        // run instead, which asks for the revive dialog.
        if (nextBlock == null) {
            return;
        }
        if (gameState.isGameOver()) {
            refreshUi();
            return;
        }
        int column = nextBlock.getColumn();
        int row = nextBlock.getRow();
        RectF drawRect = new RectF();
        // The spawn cell is emptied because the block is now drawn as a moving sprite until it
        // lands.
        gameState.setCell(column, row, 0);
        float left = gameBoard.getOriginX();
        float top = gameBoard.getOriginY();
        BlockTarget target = gameBoard.createTarget(drawRect, column, row, left, top, nextBlock.getValue());
        FallingBlock falling = new FallingBlock(this, target, column, row);
        falling.setColumn(column);
        // The block may fall as far as the last board row, rowCount minus 1.
        falling.setLastRow(gameState.getRowCount() - 1);
        falling.setState(GameAction.MovingDown);
        if (nextBlock.isBonus()) {
            falling.setDrawable(blockDrawable);
        }
        gameBoard.addBlock(falling);
        gameBoard.setFallingBlock(falling);
        // Marks the field as dropping and refreshes so the new sprite is drawn at once.
        gameBoard.setDropping(true);
        refreshUi();
    }

    /**
     * Writes the text only when the score changed since the last write.
     */
    public void updateScoreText() {
        if (scoreText == null) {
            return;
        }
        if (cachedScore != gameState.getScore()) {
            cachedScore = gameState.getScore();
            scoreText.setText(String.valueOf(cachedScore));
        }
    }

    public void updateBestScoreText() {
        if (bestScoreText == null) {
            return;
        }
        if (cachedBestScore != gameState.getBestScore()) {
            cachedBestScore = gameState.getBestScore();
            bestScoreText.setText(String.valueOf(cachedBestScore));
        }
    }

    public void setCoinsText(int coins) {
        if (coinsText == null) {
            return;
        }
        if (coins == cachedCoins) {
            return;
        }
        cachedCoins = coins;
        coinsText.setText(String.valueOf(cachedCoins));
    }

    /**
     * The cache is keyed on progress alone. Example: progress 40 shows "40/100".
     */
    public void setProgress(int progress, int max) {
        if (progress == progressValue) {
            return;
        }
        progressValue = progress;
        if (progressText != null) {
            progressText.setText(progress + "/" + max);
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void setHammerTwoText(int count) {
        if (hammerTwoText == null) {
            return;
        }
        if (count == cachedHammerTwo) {
            return;
        }
        cachedHammerTwo = count;
        // A count of zero or less shows a fixed string resource instead of a number.
        if (count > 0) {
            hammerTwoText.setText(String.valueOf(count));
        } else {
            hammerTwoText.setText(2131820748);
        }
    }

    public void setHammerOneText(int count) {
        if (hammerOneText == null) {
            return;
        }
        if (count == cachedHammerOne) {
            return;
        }
        cachedHammerOne = count;
        if (count > 0) {
            hammerOneText.setText(String.valueOf(count));
        } else {
            hammerOneText.setText(2131820748);
        }
    }

    /**
     * The two indicators are always in opposite states: the idle one is shown exactly when the
     * active one is hidden.
     */
    public void setIndicatorVisible(boolean visible) {
        if (idleIndicator != null) {
            idleIndicator.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (activeIndicator != null) {
            activeIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Also toggles the hammer-one count widgets, so the hammer-one stock is visible only while a
     * bonus hint exists.
     */
    public void setBonusVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        if (bonusGroup != null) {
            bonusGroup.setVisibility(vis);
        }
        if (bonusLabel != null) {
            bonusLabel.setVisibility(vis);
        }
        if (bonusIcon != null) {
            bonusIcon.setVisibility(vis);
        }
        if (bonusText != null) {
            bonusText.setVisibility(vis);
        }
        if (hammerOneCountGroup != null) {
            hammerOneCountGroup.setVisibility(vis);
        }
        if (hammerOneText != null) {
            hammerOneText.setVisibility(vis);
        }
    }

    /**
     * Counts 60 down to 0 over 60000 ms, about one integer step per second. The animator and its
     * listeners are built on the first call and reused afterwards.
     */
    public void startTimer() {
        if (timerRunning) {
            return;
        }
        timerSeconds = Integer.MAX_VALUE;
        // When reusing the animator, cancel runs onAnimationCancel, which clears timerRunning; the
        // flag is set again just below before the restart.
        if (timerAnimator != null) {
            timerAnimator.cancel();
            timerAnimator.end();
        } else {
            timerAnimator = ValueAnimator.ofInt(60, 0);
            timerAnimator.setDuration(60000L);
            timerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    setTimerValue(value);
                }
            });
            timerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    timerRunning = true;
                    setTimerValue(60);
                    setTimerVisible(true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // On a natural finish the timer shows 0 and hides, which ends the window in
                    // which onVideoCoinClick works.
                    setTimerValue(0);
                    timerRunning = false;
                    setTimerVisible(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    timerRunning = false;
                    setTimerVisible(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // no-op
                }
            });
        }
        timerRunning = true;
        timerAnimator.start();
    }

    /**
     * Skips redundant writes. Example: several animation frames inside the same second all carry
     * the same value, and only the first updates the views.
     */
    public void setTimerValue(int seconds) {
        if (seconds == timerSeconds) {
            return;
        }
        timerSeconds = seconds;
        if (timerText != null) {
            timerText.setText(String.valueOf(seconds));
        }
        if (timerBar != null) {
            timerBar.setProgress(seconds);
        }
    }

    public void setTimerVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        if (timerIcon != null) {
            timerIcon.setVisibility(vis);
        }
        if (timerLabel != null) {
            timerLabel.setVisibility(vis);
        }
        if (timerBar != null) {
            timerBar.setVisibility(vis);
        }
        if (timerFrame != null) {
            timerFrame.setVisibility(vis);
        }
        if (timerText != null) {
            timerText.setVisibility(vis);
        }
    }

    /**
     * Also tints the bonus icon with the field's color for this value, once the field exists.
     */
    public void setBonusValue(int value) {
        bonusValue = value;
        if (bonusText != null) {
            bonusText.setText(String.valueOf(value));
        }
        if (bonusIcon != null && gameBoard != null) {
            bonusIcon.setColorFilter(gameBoard.getColor(value));
        }
    }

    /**
     * Sweeps the progress bar from 100 down to 0 over one second after a coin rollover, showing
     * the active indicator meanwhile.
     */
    public void startProgressAnimation() {
        if (progressRunning) {
            return;
        }
        barValue = Integer.MAX_VALUE;
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.end();
        } else {
            progressAnimator = ValueAnimator.ofInt(100, 0);
            progressAnimator.setDuration(1000L);
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    if (value != barValue) {
                        barValue = value;
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(value);
                    }
                }
            });
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    progressRunning = true;
                    setIndicatorVisible(true);
                }

                // Resets the progress cache and refreshes, so the bar jumps from 0 to the real
                // remainder. Example: after a rollover from 110, it shows 10. A cancelled sweep
                // skips this refresh.
                @Override
                public void onAnimationEnd(Animator animator) {
                    progressRunning = false;
                    setIndicatorVisible(false);
                    progressValue = Integer.MAX_VALUE;
                    refreshUi();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    progressRunning = false;
                    setIndicatorVisible(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // no-op
                }
            });
        }
        progressRunning = true;
        progressAnimator.start();
    }

    /**
     * Shrinks the scale view from full size to nothing over one second. Example: an animated value
     * of 50 gives a scale of 0.5. A second call while it runs is ignored.
     */
    public void playHammerScale() {
        if (scaleRunning || scaleView == null) {
            return;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator.end();
        } else {
            scaleAnimator = ValueAnimator.ofInt(100, 0);
            scaleAnimator.setDuration(1000L);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    float scale = value / 100f;
                    scaleView.setScaleX(scale);
                    scaleView.setScaleY(scale);
                }
            });
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    scaleRunning = true;
                    scaleView.setVisibility(View.VISIBLE);
                    setIndicatorVisible(true);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    scaleRunning = false;
                    scaleView.setVisibility(View.INVISIBLE);
                    setIndicatorVisible(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    scaleRunning = false;
                    scaleView.setVisibility(View.INVISIBLE);
                    setIndicatorVisible(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // no-op
                }
            });
        }
        scaleRunning = true;
        scaleAnimator.start();
    }

    /**
     * Each completed video adds 20 progress points. Example: starting from 0, the fifth reward
     * reaches 100, which wraps to 0 and grants 100 coins.
     */
    public void rewardVideoCoins() {
        addProgress(20);
        refreshUi();
    }

    private void hideSystemUi() {
        // Fullscreen with immersive-sticky flags, so hidden system bars come back only briefly on
        // a swipe. Dialogs call this again after they close.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Reads the view1Color and view2Color theme attributes and hands them to the field. A null
     * field is ignored.
     */
    public void applyThemeColors(DropNumberField field) {
        if (field == null) {
            return;
        }
        int view1Color = ThemeHelper.getAttributeColor(this, R.attr.view1Color);
        int view2Color = ThemeHelper.getAttributeColor(this, R.attr.view2Color);
        field.setFirstColor(view1Color);
        field.setSecondColor(view2Color);
    }

    /**
     * Replaces the GameState singleton with the saved game and returns true. It returns false,
     * changing nothing, when storage holds no game. This activity's gameState field is left as it
     * is.
     */
    public boolean loadGame() {
        if (preferences == null) {
            preferences = getSharedPreferences(preferenceName, MODE_PRIVATE);
        }
        GameStorage storage = new GameStorage();
        GameState saved = storage.load(preferences);
        if (saved != null) {
            GameState.setInstance(saved);
            return true;
        }
        return false;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public FallingBlock getFallingBlock() {
        return fallingBlock;
    }

    public void setFallingBlock(FallingBlock fallingBlock) {
        this.fallingBlock = fallingBlock;
    }

    public void setDropRow(int row) {
        dropRow = row;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes out the theme dialog: it clears its flag, restores fullscreen and the banner,
     * redraws, and shows the tap-to-play panel.
     */
    @Override
    public void onDialogDismissed() {
        themeDialogOpen = false;
        hideSystemUi();
        if (viewsInitialized) {
            AdManager.getInstance(this).showBanner();
        }
        invalidateBoard();
        setPanelVisible(true);
    }

    public Drawable getBlockDrawable() {
        return blockDrawable;
    }

    public DropNumberField getGameBoard() {
        return gameBoard;
    }

    public void setGameBoard(DropNumberField gameBoard) {
        this.gameBoard = gameBoard;
    }
}
