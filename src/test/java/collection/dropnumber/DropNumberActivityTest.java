/*
 * Drives the Drop Number screen through Robolectric, from the launch intent through taps, drags,
 * dialogs and restarts, and checks the shared GameState and the on-screen texts after each step.
 * start() builds the activity and keeps its state and board view in fields that every helper
 * reads, so each test must call it first. touch() turns a column and row into pixel coordinates at
 * a cell's centre, and frames() advances the main looper in 16 ms steps while drawing the board.
 * Most tests write cells straight into the state before tapping, so each rule of the board is
 * checked on a known layout.
 */
package collection.dropnumber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import common.ThemeHelper;

import labyrinth.d3D.maze.R;

/**
 * Drop Number as the start screen opens it. Robolectric does not draw by itself, so frames() plays
 * the display: it lets 16 ms pass and draws the board, as the view's invalidate loop asks.
 */
@RunWith(RobolectricTestRunner.class)
public class DropNumberActivityTest {
    private ActivityController<DropNumberActivity> controller;
    private DropNumberActivity activity;
    private GameState state;
    private ViewDn view;
    /**
     * Off-screen target for frames(); its 320 x 480 size does not set the board's layout, since
     * cell() reads the view's own width.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));

    private void start() {
        // Frames come with the clock, as on a device (by default Robolectric runs them ahead of it).
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(DropNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DropNumberActivity.class)).setup();
        activity = controller.get();
        // Lets layout finish before any test reads the board view's width in cell().
        idle();
        // Tests keep this reference; the theme test checks that the activity hands back the same
        // object after the board is rebuilt.
        state = activity.getGameState();
        view = activity.findViewById(R.id.DropNumberField);
    }

    // One frame: the layout pass and what waits behind it (a fragment transaction) run.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }

    private void frames(long millis) {
        // Steps the clock in 16 ms slices, so the time asked for is rounded up to whole frames:
        // 400 gives 25 frames (400 ms), 1000 gives 63 frames (1008 ms) and 100 gives 7 (112 ms).
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Looked up by id on every frame rather than read from the view field, so it draws
            // whichever view holds that id at that moment.
            activity.findViewById(R.id.DropNumberField).draw(canvas);
        }
    }

    // The grid is centred in the board view, so a cell is the view's width less both margins, over 5.
    private float cell(DropNumberField field) {
        // With a view 320 pixels wide and an origin x of 10, a cell is (320 - 20) / 5 = 60 pixels.
        return (activity.findViewById(R.id.DropNumberField).getWidth() - 2 * field.getOriginX()) / 5;
    }

    /**
     * Sends the event to the view kept by start(); with that 60-pixel cell, column 2 lands at x =
     * 10 + 2.5 * 60 = 160.
     */
    private void touch(int action, int column, int row) {
        DropNumberField field = activity.getGameBoard();
        float cell = cell(field);
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                field.getOriginX() + (column + 0.5f) * cell, field.getOriginY() + (row + 0.5f) * cell, 0));
    }

    /**
     * Pressing and releasing in row 0, where the next block waits, moves the falling block to the
     * column and lets it go.
     */
    private void tap(int column) {
        touch(MotionEvent.ACTION_DOWN, column, 0);
        touch(MotionEvent.ACTION_UP, column, 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so a dialog shown by the last click has been committed; with no dialog fragment
     * present, the lookup gives null and the call on it fails the test with a
     * NullPointerException.
     */
    private View dialogView(int id) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        return dialog.getDialog().findViewById(id);
    }

    /**
     * The idle runs whatever the click posted, such as showing or closing a dialog, before the
     * test asserts.
     */
    private void click(View button) {
        button.performClick();
        idle();
    }

    // The last row holds different values, so nothing merges with a block dropped on it.
    private void fillLastRow() {
        // With 7 rows this is row 6, filled left to right with 3, 5, 7, 9 and 11; the save test
        // later expects the 5 in column 1.
        int bottom = state.getRowCount() - 1;
        for (int x = 0; x < 5; x++) {
            state.setCell(x, bottom, 3 + 2 * x);
        }
    }

    @Test
    public void tapMovesTheBlockToTheColumnAndReleaseDropsIt() {
        start();
        int value = activity.getGameBoard().getFallingBlock().getValue();
        // The column changes on the press alone; the row given does not matter here.
        touch(MotionEvent.ACTION_DOWN, 0, 3);
        assertEquals(0, activity.getGameBoard().getFallingBlock().getColumn());
        touch(MotionEvent.ACTION_UP, 0, 3);
        // 25 frames let the block fall the whole empty column to the bottom row 6 with its value
        // unchanged.
        frames(400);
        assertEquals(value, state.getCell(0, 6));
    }

    @Test
    public void dragMovesTheBlockAColumnAtATime() {
        start();
        float cell = cell(activity.getGameBoard());
        touch(MotionEvent.ACTION_DOWN, 2, 0);
        // From the press at the centre of column 2, half a cell to the right gives column 3 and a
        // whole cell gives column 4, so the column follows the drag distance rather than the
        // column under the finger.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                activity.getGameBoard().getOriginX() + 2.5f * cell + cell / 2, cell / 2, 0));
        assertEquals(3, activity.getGameBoard().getFallingBlock().getColumn());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                activity.getGameBoard().getOriginX() + 2.5f * cell + cell, cell / 2, 0));
        assertEquals(4, activity.getGameBoard().getFallingBlock().getColumn());
    }

    @Test
    public void blockCannotPassAColumnFilledAtItsHeight() {
        start();
        // Fills column 1 from row 1 to the bottom with odd values from 1003 to 1013, leaving row 0
        // empty.
        for (int y = 1; y < 7; y++) {
            state.setCell(1, y, 1001 + 2 * y);
        }
        // After 38 frames of falling, the tap asks the block to cross to column 0; it stays in
        // column 2, where new blocks appear.
        frames(600);
        tap(0);
        assertEquals(2, activity.getGameBoard().getFallingBlock().getColumn());
    }

    @Test
    public void mergesChainAndPayScoreProgressAndCoins() {
        start();
        int v = activity.getGameBoard().getFallingBlock().getValue();
        fillLastRow();
        // v sits on the bottom row in column 0 and 2v beside it in column 1, so the dropped block
        // sets off a two-step chain.
        state.setCell(0, 5, v);
        state.setCell(1, 5, 2 * v);
        // Starting progress at 90 makes the chain carry it past 100: the text ends at 10/100 and
        // the coins read 100.
        state.setProgress(90);
        tap(0);
        frames(1000);
        // v lands on v (2v), falls beside 2v and merges again (4v).
        assertEquals(4 * v, state.getCell(0, 5));
        assertEquals(0, state.getCell(1, 5));
        // The score is the sum of the merged values, 2v + 4v = 6v.
        assertEquals(String.valueOf(6 * v), text(R.id.textView_Moves));
        assertEquals(String.valueOf(6 * v), text(R.id.textView_Score));
        assertEquals("100", text(R.id.textView_Coins));
        assertEquals("10/100", text(R.id.progress_text));
    }

    @Test
    public void nextBlockFallsOnceTheBoardHasSettled() {
        start();
        int v = activity.getGameBoard().getFallingBlock().getValue();
        fillLastRow();
        state.setCell(1, 5, v);
        tap(1);
        // After 13 frames the merge is still running: the board reports busy and no block is
        // falling.
        frames(200);
        assertTrue(activity.getGameBoard().isBusy());
        assertNull(activity.getGameBoard().getFallingBlock());
        // 19 more frames let it settle, and the next block appears in column 2 with the value the
        // state held as its next block.
        frames(300);
        FallingBlock next = activity.getGameBoard().getFallingBlock();
        assertEquals(state.getNextBlock().getValue(), next.getValue());
        assertEquals(2, next.getColumn());
    }

    /**
     * Stacks column 2, where new blocks appear, from row 1 to the bottom, then lets 75 frames
     * (1200 ms) pass so the state reaches game over with a score of 40 for the revive dialog to
     * show.
     */
    private void fillSpawnColumn() {
        for (int y = 1; y < state.getRowCount(); y++) {
            state.setCell(2, y, 1001 + 2 * y);
        }
        state.setScore(40);
        frames(1200);
        assertTrue(state.isGameOver());
    }

    @Test
    public void fullColumnEndsTheGameAndReviveGoesOn() {
        start();
        fillSpawnColumn();
        assertEquals("40", ((TextView) dialogView(R.id.tvBalance)).getText().toString());
        // Reviving keeps the score and clears column 2 down to row 3 while the 1009 in row 4
        // stays, so the next block can land in row 3.
        click(dialogView(R.id.rlFlashAds));
        assertFalse(state.isGameOver());
        assertEquals(40, state.getScore());
        assertEquals(0, state.getCell(2, 3));
        assertEquals(1001 + 8, state.getCell(2, 4));
        tap(2);
        frames(400);
        assertNotEquals(0, state.getCell(2, 3));
    }

    @Test
    public void reviveStillWorksAfterTheAppLeftAndCameBack() {
        start();
        fillSpawnColumn();
        // The button is taken before the activity goes to the background and clicked after it
        // returns, so its listener must still act on the game.
        View revive = dialogView(R.id.rlFlashAds);
        controller.pause().stop().saveInstanceState(new android.os.Bundle());
        controller.start().resume();
        idle();
        click(revive);
        assertFalse(state.isGameOver());
    }

    @Test
    public void leavingWhileTheReviveCountsDownEndsItsTimer() {
        start();
        fillSpawnColumn();
        // No assertion: the test passes when 11 seconds of main-looper tasks run after destroy
        // without throwing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void reviveDialogResetStartsANewGame() {
        start();
        fillSpawnColumn();
        click(dialogView(R.id.btnKill));
        assertFalse(state.isGameOver());
        assertEquals(0, state.getScore());
        assertEquals(0, state.getCell(2, 6));
        assertNotNull(activity.getGameBoard().getFallingBlock());
    }

    @Test
    public void hammerOneBoughtWithCoinsClearsTheHintedValue() {
        start();
        state.setCoins(100);
        // Three 4s and one 8; bonus_count_text then shows 4 as the value the hammer would clear.
        state.setCell(0, 6, 4);
        state.setCell(0, 5, 8);
        state.setCell(0, 4, 4);
        state.setCell(3, 6, 4);
        activity.refreshUi();
        assertEquals("4", text(R.id.bonus_count_text));
        View hammer = activity.findViewById(R.id.bonus_block_textview);
        click(hammer);
        // Buys one hammer with the 100 coins, leaving the coin text at 0; after the panel click,
        // the second hammer click uses it.
        click(dialogView(R.id.btnDeleteSingle));
        assertEquals(1, state.getHammerOneCount());
        click(activity.findViewById(R.id.start_game_panel_or_view_on_top_of_main_panels));
        click(hammer);
        frames(100);
        // All three 4s go, and the 8 falls from row 5 to the bottom row within 7 frames.
        assertEquals(8, state.getCell(0, 6));
        assertEquals(0, state.getCell(0, 5) + state.getCell(0, 4) + state.getCell(3, 6));
        assertEquals(0, state.getHammerOneCount());
        assertEquals("0", text(R.id.textView_Coins));
    }

    @Test
    public void hammerTwoFromTheVideoClearsTheTappedBlockAndTheBoardSettles() {
        start();
        state.setCell(0, 6, 4);
        state.setCell(1, 6, 16);
        state.setCell(1, 5, 4);
        activity.refreshUi();
        // The hammer's button is the first child of the layout that holds its count text.
        View hammer = ((ViewGroup) activity.findViewById(R.id.hammer_two_count_text).getParent()).getChildAt(0);
        click(hammer);
        // The video option grants one hammer without coins.
        click(dialogView(R.id.btnDeleteSingleAds));
        assertEquals(1, state.getHammerTwoCount());
        click(activity.findViewById(R.id.start_game_panel_or_view_on_top_of_main_panels));
        click(hammer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hammers_two_count_group).getVisibility());
        // Hitting the 16 at column 1, row 6 removes it; the 4 above falls into row 6 beside the 4
        // in column 0 and the two merge into 8, scoring 8.
        touch(MotionEvent.ACTION_DOWN, 1, 6);
        touch(MotionEvent.ACTION_UP, 1, 6);
        frames(300);
        // The 16 goes; the 4 above it falls beside the other 4 and they merge.
        assertEquals(0, state.getHammerTwoCount());
        assertEquals(8, state.getCell(1, 6));
        assertEquals(0, state.getCell(0, 6) + state.getCell(1, 5));
        assertEquals(8, state.getScore());
        assertTrue(activity.isInputEnabled());
        int column = activity.getGameBoard().getFallingBlock().getColumn();
        // Picks a column other than the block's own, so the assertion proves the tap moved it and
        // input is live again.
        tap(column == 0 ? 3 : 0);
        assertNotEquals(column, activity.getGameBoard().getFallingBlock().getColumn());
    }

    @Test
    public void newGameDuringTheSettleAfterAHammerKeepsInput() {
        start();
        state.setHammerTwoCount(1);
        state.setCell(1, 6, 4);
        state.setCell(2, 6, 8);
        state.setCell(2, 5, 4);
        state.setCell(3, 6, 16);
        state.setCell(3, 5, 4);
        activity.refreshUi();
        // The 8 in column 2 and the 16 in column 3 each have a 4 above them; the hammer hit on the
        // 8 starts a settle that turns input off.
        click(((ViewGroup) activity.findViewById(R.id.hammer_two_count_text).getParent()).getChildAt(0));
        touch(MotionEvent.ACTION_DOWN, 2, 6);
        touch(MotionEvent.ACTION_UP, 2, 6);
        assertFalse(activity.isInputEnabled());
        click(pauseButton());
        // Restarting from the pause dialog mid-settle must turn input back on and empty the board.
        click(dialogView(R.id.restart));
        assertTrue(activity.isInputEnabled());
        assertEquals(0, state.getCell(1, 6));
    }

    private View pauseButton() {
        // The pause button is the last child of the bar that holds the coin text.
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.textView_Coins).getParent();
        return bar.getChildAt(bar.getChildCount() - 1);
    }

    @Test
    public void pauseContinuesStartsANewGameAndExits() {
        start();
        state.setCell(0, 6, 8);
        state.setScore(8);
        click(pauseButton());
        // Resume shows the start panel over the board; a click on it returns to play before the
        // next pause.
        click(dialogView(R.id.resume));
        View panel = activity.findViewById(R.id.start_game_panel_or_view_on_top_of_main_panels);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(panel);
        click(pauseButton());
        // Restart clears the score and cells; lobby then finishes the activity.
        click(dialogView(R.id.restart));
        assertEquals(0, state.getScore());
        assertEquals(0, state.getCell(0, 6));
        click(panel);
        click(pauseButton());
        click(dialogView(R.id.lobby));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeFromPauseRedrawsTheBoardInTheNewColours() {
        start();
        state.setCell(0, 6, 8);
        DropNumberField before = activity.getGameBoard();
        click(pauseButton());
        click(dialogView(R.id.setting));
        // Picking the dark theme rebuilds the board object but keeps the same state and its cells.
        click(dialogView(R.id.holoDarkRadio));
        DropNumberField field = activity.getGameBoard();
        assertNotSame(before, field);
        assertSame(state, activity.getGameState());
        assertEquals(8, state.getCell(0, 6));
        // the first column's background, as the board paints it
        int[] column = new int[1];
        // A canvas without a bitmap whose drawRect keeps the colour of the first rectangle drawn;
        // a colour of 0 would not be kept, and the next rectangle's colour would be taken instead.
        activity.findViewById(R.id.DropNumberField).draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                if (column[0] == 0) column[0] = paint.getColor();
            }
        });
        assertEquals(ThemeHelper.getAttributeColor(activity, R.attr.view1Color), column[0]);
        click(dialogView(R.id.btApply));
        assertNotNull(field.getFallingBlock());
    }

    @Test
    public void savedGameLoadsWhenTheScreenOpensAgain() {
        start();
        fillLastRow();
        state.setScore(12);
        state.setCoins(300);
        state.setHammerTwoCount(2);
        int next = state.getNextBlock().getValue();
        // What the activity stores when it is destroyed is read back by the new activity built in
        // the second start().
        controller.pause().stop().destroy();
        start();
        assertEquals(5, state.getCell(1, 6));
        assertEquals("12", text(R.id.textView_Moves));
        assertEquals("300", text(R.id.textView_Coins));
        assertEquals("2", text(R.id.hammer_two_count_text));
        // The block that falls first is the one saved as next.
        assertEquals(next, activity.getGameBoard().getFallingBlock().getValue());
    }

    @Test
    public void videoCoinsOfferRunsSixtySecondsAndPaysProgress() {
        start();
        View offer = activity.findViewById(R.id.video_coins_frame_layout);
        // 100 ms after start the offer already shows; 30 seconds later its countdown reads 30, and
        // a click takes it, hiding the offer and making the progress read 20/100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, offer.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("30", text(R.id.video_coins_seconds_textview));
        click(offer);
        assertEquals("20/100", text(R.id.progress_text));
        assertEquals(View.INVISIBLE, offer.getVisibility());
    }
}
