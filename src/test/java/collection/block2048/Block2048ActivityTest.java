/*
 * Robolectric tests that drive the 2048 activity through its real view. Each test writes a saved
 * board into the "2048" preferences and opens the activity. It then sends synthetic swipes and
 * button taps, and advances the main looper so that animations and timers run. It reads the game
 * model back by reflection. Cells hold the tile values themselves, in row-major order, so a merge
 * of two 2s gives a 4 and adds 4 to the score.
 */
package collection.block2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import common.GameAction;
import common.ThemeHelper;
import game.Game;
import labyrinth.d3D.maze.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The 2048 screen's jobs, with Block2048Activity started as the start screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class Block2048ActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<Block2048Activity> controller;
    private Block2048Activity activity;
    private View2048 view;

    /** A saved game of the given size ordinal, rows top to bottom. */
    private void saveGame(int type, String cells, int score, int best) {
        // Mode 0 is MODE_PRIVATE. commit writes at once, so the activity built right after finds
        // this game.
        context.getSharedPreferences("2048", 0).edit().putString("cells_" + type, cells)
                .putInt("score_" + type, score).putInt("best_" + type, best).commit();
    }

    private void open() {
        // setup runs create, start, postCreate, resume and visible, so the view is attached before
        // the helpers use it.
        controller = Robolectric.buildActivity(Block2048Activity.class,
                new Intent(context, Block2048Activity.class)).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.gameView);
    }

    /** The frame the screen shows; the field's buttons take their places from it. */
    private void draw() {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void reopen() {
        // A full teardown before building a fresh controller makes the tests compare what the
        // activity stored on leaving with what a new instance loads.
        controller.pause().stop().destroy();
        open();
    }

    private Game game() throws Exception {
        // game is a private field of the activity, so it is read by reflection to check the model
        // behind the view.
        Field f = Block2048Activity.class.getDeclaredField("game");
        f.setAccessible(true);
        return (Game) f.get(activity);
    }

    private String row(int y) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < game().getSize(); x++) {
            // getCell takes the column first, then the row.
            s.append(x > 0 ? "," : "").append(game().getCell(x, y));
        }
        return s.toString();
    }

    private int tiles() throws Exception {
        int n = 0;
        for (int y = 0; y < game().getSize(); y++) {
            for (int x = 0; x < game().getSize(); x++) {
                n += game().getCell(x, y) != 0 ? 1 : 0;
            }
        }
        return n;
    }

    private void touch(int action, float x, float y) {
        // Both times and the meta state are 0. The event reaches the view directly, with no window
        // involved.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void swipe(float dx, float dy) {
        // Swipes start in the middle column, 60% of the way down the view. A dx of -100 is a left
        // swipe and a dy of 100 is a downward one.
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.6f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private String board() throws Exception {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < game().getSize(); y++) {
            s.append(row(y)).append(';');
        }
        return s.toString();
    }

    /** Taps the drawn button that the field reports for the action. */
    private void tap(GameAction action) {
        draw();
        // Scans the view on a 4-pixel grid and taps 2 pixels inside the first grid point that maps
        // to the action.
        for (int y = 0; y < view.getHeight(); y += 4) {
            for (int x = 0; x < view.getWidth(); x += 4) {
                if (view.getField2048().getActionAt(x, y) == action) {
                    touch(MotionEvent.ACTION_DOWN, x + 2, y + 2);
                    touch(MotionEvent.ACTION_UP, x + 2, y + 2);
                    // A zero-length idle runs the tasks already due, such as the dialog work the
                    // tap posted.
                    idle(Duration.ZERO);
                    return;
                }
            }
        }
        throw new AssertionError("no button for " + action);
    }

    private void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    private View dialogView() {
        // Dialogs are looked up by the empty tag. If no dialog is shown, getView is called on null
        // and throws.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getView();
    }

    private void click(int id) {
        dialogView().findViewById(id).performClick();
        idle(Duration.ZERO);
    }

    private String text(int id) {
        return ((TextView) dialogView().findViewById(id)).getText().toString();
    }

    @Test
    public void swipesSlideAndMergeTilesAndAddTheScore() throws Exception {
        saveGame(0, "2,2,4,0,0,0,0,0,0,0,0,0,0,0,0,0", 10, 12);
        open();
        swipe(-100, 0);
        // Row 0 is 2,2,4,0. The left swipe merges the 2s into a 4 at x 0 and slides the 4 to x 1.
        // That leaves 2 tiles, plus 1 spawned tile, for 3. The score goes from 10 to 14, which
        // passes the best of 12, so the best follows it.
        assertEquals(4, game().getCell(0, 0));
        assertEquals(4, game().getCell(1, 0));
        assertEquals(3, tiles());
        assertEquals(14, game().getScore());
        assertEquals(14, game().getBestScore());
        // While the move is animated, the next swipe is dropped.
        assertTrue(view.getField2048().isBusy());
        String board = board();
        swipe(100, 0);
        assertEquals(board, board());
        // After 300 ms the move has finished. The right swipe then merges the two 4s into an 8
        // whatever tile spawned, so the score rises from 14 to at least 22.
        idle(Duration.ofMillis(300));
        swipe(100, 0);
        assertTrue(game().getScore() >= 22);
    }

    @Test
    public void undoStepsBackOneMove() throws Exception {
        saveGame(0, "2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,4", 0, 0);
        open();
        String start = board();
        swipe(-100, 0);
        idle(Duration.ofMillis(300));
        String afterFirst = board();
        swipe(0, 100);
        idle(Duration.ofMillis(300));
        int best = game().getBestScore();
        tap(GameAction.Undo);
        assertEquals(afterFirst, board());
        // The first move merged the two 2s for 4 points. Each undo restores both the board and the
        // score, but not the best score.
        assertEquals(4, game().getScore());
        tap(GameAction.Undo);
        assertEquals(start, board());
        assertEquals(0, game().getScore());
        assertEquals(best, game().getBestScore());
    }

    /**
     * A full 4x4 board in a checkerboard of 2 and 4. No row or column has equal neighbours, so no
     * move is left, and opening it brings up the revive dialog.
     */
    private static final String OVER = "2,4,2,4,4,2,4,2,2,4,2,4,4,2,4,2";

    @Test
    public void noMoveLeftOpensReviveAndReviveGoesOnWithTheScore() throws Exception {
        saveGame(0, OVER, 100, 500);
        open();
        assertEquals("100", text(R.id.textBoardScore));
        assertEquals("500", text(R.id.textBoardBestScore));
        click(R.id.layoutButtonRevive);
        assertFalse(game().isGameOver());
        // Revive frees at least one cell and keeps the score, so a move can then add to it.
        assertTrue(tiles() < 16);
        assertEquals(100, game().getScore());
        swipe(-100, 0);
        assertTrue(game().getScore() > 100);
    }

    @Test
    public void reviveStillWorksAfterALeaveAndReturn() throws Exception {
        saveGame(0, OVER, 100, 500);
        open();
        // A stop and restart with saved state, but no destroy, must leave the revive dialog
        // working.
        controller.pause().stop().saveInstanceState(new android.os.Bundle()).restart().start().resume();
        click(R.id.layoutButtonRevive);
        assertFalse(game().isGameOver());
        assertEquals(100, game().getScore());
    }

    @Test
    public void reviveTimeOutStartsANewGame() throws Exception {
        saveGame(0, OVER, 100, 500);
        open();
        // The revive countdown runs out within 11 s. It then starts a new 2-tile game with score
        // 0, keeps the best score, and dismisses the dialog.
        idle(Duration.ofSeconds(11));
        assertEquals(0, game().getScore());
        assertEquals(2, tiles());
        assertEquals(500, game().getBestScore());
        assertNull(activity.getFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void leavingWhileTheReviveCountsDownEndsItsTimer() throws Exception {
        saveGame(0, OVER, 100, 500);
        open();
        // There is no assertion here. The test passes when idling past the countdown after destroy
        // throws nothing.
        controller.pause().stop().destroy();
        idle(Duration.ofSeconds(11));
    }

    @Test
    public void pauseDialogButtonsWork() throws Exception {
        saveGame(0, "2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,4", 40, 50);
        open();
        String board = board();
        tap(GameAction.ShowPauseDialog);
        click(R.id.continueButton);
        assertEquals(board, board());
        tap(GameAction.ShowPauseDialog);
        // Each pause-dialog button is checked from a freshly opened pause dialog. style leads to
        // the colour choice and the field type button to the size choice. reset starts a 2-tile
        // game at score 0, and home finishes the activity.
        click(R.id.styleButton);
        assertNotNull(dialogView().findViewById(R.id.colorGroup));
        tap(GameAction.ShowPauseDialog);
        click(R.id.fieldytypeButton);
        assertNotNull(dialogView().findViewById(R.id.buttonField6x6Type));
        tap(GameAction.ShowPauseDialog);
        click(R.id.resetButton);
        assertEquals(0, game().getScore());
        assertEquals(2, tiles());
        tap(GameAction.ShowPauseDialog);
        click(R.id.homeButton);
        assertTrue(activity.isFinishing());
    }

    private void chooseSize(int buttonId) {
        tap(GameAction.ShowPauseDialog);
        click(R.id.fieldytypeButton);
        click(buttonId);
    }

    @Test
    public void eachSizeKeepsItsGameAcrossASwitchAndARestart() throws Exception {
        saveGame(0, "2,2,0,0,0,0,0,0,0,0,0,0,0,0,0,4", 8, 8);
        open();
        String small = board();
        chooseSize(R.id.buttonField5x5Type);
        assertEquals(5, game().getSize());
        // A size with no saved game starts with 2 tiles. Each size keeps its own board and score,
        // so going back to 4x4 restores the seeded board and the score of 8. After a reopen, 5x5,
        // the size chosen last, returns with the board it had.
        assertEquals(2, tiles());
        swipe(-100, 0);
        idle(Duration.ofMillis(300));
        String medium = board();
        chooseSize(R.id.buttonField6x6Type);
        assertEquals(6, game().getSize());
        chooseSize(R.id.buttonField4x4Type);
        assertEquals(small, board());
        assertEquals(8, game().getScore());
        chooseSize(R.id.buttonField5x5Type);
        reopen();
        assertEquals(5, game().getSize());
        assertEquals(medium, board());
    }

    @Test
    public void leavingAndReopeningRestoresTheGame() throws Exception {
        // With no saved game, the activity starts a fresh one. After two moves, reopening must
        // bring back the same board and score.
        open();
        swipe(-100, 0);
        idle(Duration.ofMillis(300));
        swipe(0, -100);
        idle(Duration.ofMillis(300));
        String board = board();
        int score = game().getScore();
        reopen();
        assertEquals(board, board());
        assertEquals(score, game().getScore());
    }

    @Test
    public void themeDialogRecoloursAndKeepsTheChoice() throws Exception {
        open();
        tap(GameAction.ShowPauseDialog);
        click(R.id.styleButton);
        click(R.id.materialDarkRadio);
        click(R.id.styleSquareRadio);
        // Choosing Material Dark sets this opaque colour on both the game view and the open dialog
        // before Apply is pressed.
        int dark = 0xFF121212;
        assertEquals(R.style.Theme_2048_Material_Dark, ThemeHelper.getThemeStyle(activity));
        assertEquals(R.id.styleSquareRadio, ThemeHelper.getStyleRadioId(activity));
        assertEquals(dark, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(dark, ((ColorDrawable) dialogView().getBackground()).getColor());
        // After Apply, the choice persists. The pause dialog's background turns dark, the view
        // stays dark after a reopen, and the radio button is still checked.
        click(R.id.btApply);
        tap(GameAction.ShowPauseDialog);
        assertEquals(dark, ((ColorDrawable) dialogView().findViewById(R.id.dialogBackground).getBackground()).getColor());
        reopen();
        assertEquals(dark, ((ColorDrawable) view.getBackground()).getColor());
        tap(GameAction.ShowPauseDialog);
        click(R.id.styleButton);
        assertTrue(((android.widget.RadioButton) dialogView().findViewById(R.id.materialDarkRadio)).isChecked());
    }
}
