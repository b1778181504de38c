/*
 * Runs a 2048 board: on create it restores the saved board size and game from a private
 * preferences file, and on stop it saves both again. Game actions and dialog buttons go through
 * handleAction. Moves, undo, revive, reset and size changes end in refreshGame, which updates the
 * score board, redraws the game view and opens the revive dialog when the game is over. The pause,
 * field-size and revive dialogs report back through click listeners that map view ids to
 * GameAction values, where a null view means the dialog closed without a choice. The game and
 * scoreBoard fields are only assigned through setGame and setScoreBoard, yet they are read right
 * after the board initializer runs.
 */
package collection.block2048;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import common.BannerController;
import common.GameAction;
import common.ThemeHelper;
import game.BoardInitializer;
import game.FieldType;
import game.Game;
import game.GameField;
import game.GameStorage;

import ads.AdManager;
import ads.Analytics;

import labyrinth.d3D.maze.R;

public class Block2048Activity extends Activity
        implements ThemeDialog.ThemeDialogListener {
    private GameField scoreBoard;
    private Game game;
    private View2048 gameView;
    private SharedPreferences prefs;
    /**
     * Guard flags for the pause and revive dialogs: each is set when its dialog opens and cleared
     * in that dialog's listener, so a request made while the dialog is up is dropped.
     */
    private boolean pauseDialogOpen;
    private boolean reviveDialogOpen;
    private BannerController adController;
    /**
     * Name of the preferences file shared by GameStorage and the saved board size.
     */
    private final String gameName = "2048";

    private void showPauseDialog() {
        // A second pause request while the dialog is showing is ignored; the flag is cleared on
        // every close, cancel included.
        if (pauseDialogOpen) {
            return;
        }
        pauseDialogOpen = true;
        final Block2048PauseDialog dialog = new Block2048PauseDialog();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialogOpen = false;
                // A null view means the dialog was cancelled, so the only step is to restore full
                // screen.
                if (v == null) {
                    hideSystemUi();
                    return;
                }
                int id = v.getId();
                if (id == R.id.continueButton) {
                    handleAction(GameAction.ContinueButtonClick);
                    hideSystemUi();
                } else if (id == R.id.resetButton) {
                    handleAction(GameAction.ResetButtonClick);
                    hideSystemUi();
                } else if (id == R.id.styleButton) {
                    // The style and field-size branches open another dialog, so restoring full
                    // screen is left to that dialog's close path.
                    handleAction(GameAction.ShowThemeDialog);
                } else if (id == R.id.fieldytypeButton) {
                    handleAction(GameAction.ShowFieldTypeDialog);
                } else if (id == R.id.homeButton) {
                    handleAction(GameAction.HomeButtonClick);
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * The animate flag is true only after swipes; loading, undo, reset and revive redraw without
     * animation.
     */
    private void refreshGame(boolean animate) {
        scoreBoard.update(game, animate);
        int currentScore = game.getScore();
        int bestScore = game.getBestScore();
        // Keeps the best score from falling below the current score: a score of 2048 with a best
        // of 1500 raises the best to 2048 in both the game and the score board.
        if (currentScore > bestScore) {
            bestScore = currentScore;
            game.setBestScore(bestScore);
        }
        scoreBoard.setScore(currentScore);
        scoreBoard.setBestScore(bestScore);
        gameView.invalidate();
        // A finished game goes to the revive dialog, and its open flag stops later refreshes from
        // stacking more dialogs.
        if (game.isGameOver()) {
            handleAction(GameAction.ShowReviveDialog);
        }
    }

    @Override
    public void onThemeChanged() {
        // The null checks cover a theme change that arrives before the board is built, or when the
        // layout had no game view.
        if (scoreBoard != null) {
            scoreBoard.setTheme(ThemeHelper.getThemeStyle(this));
        }
        if (gameView != null) {
            gameView.setBackground(ThemeHelper.getBackgroundDrawable(this));
            gameView.invalidate();
        }
    }

    @Override
    public void onStyleChanged() {
        if (scoreBoard != null && game != null) {
            // Restyles the score board, then redraws its cells without animation.
            scoreBoard.setStyle(ThemeHelper.getStyleRadioId(this));
            scoreBoard.update(game, false);
        }
        if (gameView != null) {
            gameView.invalidate();
        }
    }

    /**
     * Builds the board for the given size before loadGame, which reads the game and must therefore
     * run after init.
     */
    private void startGame(View2048 view, FieldType fieldType) {
		BoardInitializer boardInitializer = new BoardInitializer(this, view, fieldType);
        boardInitializer.init();
        loadGame();
    }

    // Draws the drawable into a bitmap of the given width, keeping its aspect ratio.
    public static Bitmap createScaledBitmap(int id, int width, Activity activity) {
        Resources resources = activity.getResources();
        Drawable drawable = resources.getDrawable(id);
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        ScaleDrawable sd = new ScaleDrawable(drawable, Gravity.NO_GRAVITY, drawableWidth, drawableHeight);
        // For a 200×100 drawable and a width of 400, the ratio is 2.0 and the height is 200.
        float ratio = width / (float) drawableWidth;
        int height = (int) (ratio * drawableHeight);
        sd.setBounds(0, 0, width, height);
        Drawable dr = sd.getDrawable();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmp);
        dr.setBounds(0, 0, width, height);
        dr.draw(canvas);
        return bmp;
    }

    /**
     * Re-applied after dialogs close and on every resume so the game returns to sticky immersive
     * full screen.
     */
    private void hideSystemUi() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_2048);
        gameView = findViewById(R.id.gameView);
        // Without a game view no board is built and refreshGame is skipped, because it reads
        // scoreBoard and game.
        if (gameView != null) {
            FieldType fieldType = loadFieldType();
            startGame(gameView, fieldType);
            refreshGame(false);
        }
        // The hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.initialize();
        AdManager.getInstance(this).create();
    }

    @Override
    public void onDialogDismissed() {
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the game and the board size whenever the activity leaves the screen, which also
        // covers the finish() from the home button.
        persistGame();
        saveFieldType();
        AdManager.setStopped(true);
    }

    @Override
    protected void onDestroy() {
        // Drops the preferences handle; each accessor below reopens it lazily.
        prefs = null;
        AdManager.getInstance(this).destroy();
        releaseAds();
        super.onDestroy();
    }

    private void refreshAfterMove() {
        refreshGame(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance(this).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initAds builds and attaches the banner controller only when none exists, that is, on the
        // first resume after creation or release.
        initAds();
        hideSystemUi();
        AdManager.getInstance(this).resume();
    }

    private FieldType loadFieldType() {
        if (prefs == null) {
            prefs = getSharedPreferences(gameName, MODE_PRIVATE);
        }
        // The size is stored as a FieldType ordinal with 4x4 as the default, so reordering the
        // enum constants would change which size a stored value selects.
        return FieldType.values()[
                prefs.getInt("currentFieldType", FieldType.Field4x4.ordinal())
                ];
    }

    private void loadGame() {
        if (prefs == null) {
            prefs = getSharedPreferences(gameName, MODE_PRIVATE);
        }
		// Reads from the same preferences file that persistGame writes.
		GameStorage storage = new GameStorage();
        storage.load(prefs, game);
    }

    private void persistGame() {
        if (prefs == null) {
            prefs = getSharedPreferences(gameName, MODE_PRIVATE);
        }
		GameStorage storage = new GameStorage();
        storage.save(prefs, game);
    }

    private void initAds() {
        if (adController == null) {
            adController = new BannerController();
            adController.attach(this);
        }
    }

    private void pauseAds() {
        if (adController != null) {
            adController.pause();
        }
    }

    private void releaseAds() {
        if (adController != null) {
            adController.destroy();
        }
        // Nulled after destroying so that a later initAds builds a new controller.
        adController = null;
    }

    public void preloadAds() {
        if (adController != null) {
            adController.preload();
        }
    }

    private void saveFieldType() {
        if (prefs == null) {
            prefs = getSharedPreferences(gameName, MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentFieldType", game.getFieldType().ordinal());
        // commit writes synchronously, so the size is stored before onStop returns.
        editor.commit();
    }

    /**
     * One dispatcher for swipes, dialog buttons and ad callbacks; actions without a case fall
     * through to the no-op default.
     */
    public void handleAction(GameAction action) {
        switch (action) {
            case SwipeLeft: {
                // Each of the four swipes moves the tiles, refreshes with animation and pauses the
                // banner controller.
                game.moveLeft();
                refreshAfterMove();
                pauseAds();
                break;
            }
            case SwipeRight: {
                game.moveRight();
                refreshAfterMove();
                pauseAds();
                break;
            }
            case SwipeUp: {
                game.moveUp();
                refreshAfterMove();
                pauseAds();
                break;
            }
            case SwipeDown: {
                game.moveDown();
                refreshAfterMove();
                pauseAds();
                break;
            }
            case ShowPauseDialog: {
                showPauseDialog();
                break;
            }
            case ResetButtonClick: {
                resetGame();
                break;
            }
            case ShowFieldTypeDialog: {
                showFieldTypeDialog();
                break;
            }
            case HomeButtonClick: {
                finish();
                break;
            }
            case ShowThemeDialog: {
                ThemeDialog dialog = new ThemeDialog();
                dialog.show(getFragmentManager(), "");
                break;
            }
            case Field4x4ButtonClick: {
                // The current board is saved before startGame rebuilds it at the new size and
                // loadGame reads the preferences back.
                persistGame();
                startGame(gameView, FieldType.Field4x4);
                refreshGame(false);
                break;
            }
            case Field5x5ButtonClick: {
                persistGame();
                startGame(gameView, FieldType.Field5x5);
                refreshGame(false);
                break;
            }
            case Field6x6ButtonClick: {
                persistGame();
                startGame(gameView, FieldType.Field6x6);
                refreshGame(false);
                break;
            }
            case Undo: {
                game.undo();
                refreshGame(false);
                break;
            }
            case ShowReviveDialog: {
                showReviveDialog();
                break;
            }
            case ReviveButtonClick: {
                // The revive button does not revive directly: it shows a rewarded ad, and the game
                // revives only through that ad's reward callback, the Revive case.
                showReviveAd();
                break;
            }
            case Revive: {
                reviveGame();
                break;
            }
            default:
                break;
        }
    }

    private void resetGame() {
        // Restarts at the current size, re-applying that size between clear and start, then zeroes
        // the score board before redrawing.
        game.reset();
        game.clear();
        game.setFieldType(game.getFieldType());
        game.start();
        scoreBoard.reset();
        refreshGame(false);
    }

    private void reviveGame() {
        game.revive();
        refreshGame(false);
    }

    private void showFieldTypeDialog() {
        Field2048TypeDialog dialog = new Field2048TypeDialog();
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only restores full screen, and the board keeps its size.
                if (v == null) {
                    hideSystemUi();
                    return;
                }
                int id = v.getId();
                if (id == R.id.buttonField4x4Type) {
                    handleAction(GameAction.Field4x4ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.buttonField5x5Type) {
                    handleAction(GameAction.Field5x5ButtonClick);
                    hideSystemUi();
                } else if (id == R.id.buttonField6x6Type) {
                    handleAction(GameAction.Field6x6ButtonClick);
                    hideSystemUi();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

	private void showInterstitial(String source) {
		// The interstitial event is logged only when the ad manager reports that an ad was shown.
		boolean shown = AdManager.getInstance(this).showInterstitial(null, Analytics.getTracker(), source);
		if (shown) {
			Analytics.logEvent(this, "BLOCK_INTERSTITIAL");
		}
    }

    public void showReviveDialog() {
        if (reviveDialogOpen) {
            return;
        }
        reviveDialogOpen = true;
        Block2048ReviveDialog dialog = new Block2048ReviveDialog();
        // Scores are copied into the dialog before show, because the dialog puts them into its
        // view when that view is created.
        dialog.setScore(game.getScore());
        dialog.setBestScore(game.getBestScore());
        dialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviveDialogOpen = false;
                // A null view, from the countdown ending or a cancel, ends the run like the reset
                // button: reset, an interstitial, then full screen.
                if (v == null) {
                    handleAction(GameAction.ResetButtonClick);
					showInterstitial("RESET_BUTTON");
                    hideSystemUi();
                    return;
                }
                int id = v.getId();
                if (id == R.id.layoutButtonRevive) {
                    handleAction(GameAction.ReviveButtonClick);
                    hideSystemUi();
                } else {
                    handleAction(GameAction.ResetButtonClick);
					showInterstitial("RESET_BUTTON");
                    hideSystemUi();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private void showReviveAd() {
        // The click is logged before the ad request, so it is counted whether or not the reward
        // arrives.
        Analytics.logEvent(this, "FIREBASE_BLOCK_2048_REVIVE_CLICK");
        Runnable reward = new Runnable() {
            @Override
            public void run() {
                handleAction(GameAction.Revive);
            }
        };
		AdManager.getInstance(this).showRewarded(null, reward, Analytics.getTracker(), "REVIVE");
    }

	/**
	 * Read by refreshGame, resetGame and onStyleChanged; it must be set before the first refresh.
	 */
	public void setScoreBoard(GameField scoreBoard) {
		this.scoreBoard = scoreBoard;
	}

	/**
	 * Read by loadGame inside startGame, so it must be set by the time init returns.
	 */
	public void setGame(Game game) {
		this.game = game;
	}
}
