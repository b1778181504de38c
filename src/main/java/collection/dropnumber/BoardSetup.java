package collection.dropnumber;

import common.BoardSize;

/**
 * Builds the board for the activity's view: the game state (the live
 * one, else the saved game, else a new game), the field drawn in the view, and the view's wiring.
 * Runs again after every theme or style change, keeping the live state. Then the 60 s video-coins
 * offer starts unless it is running.
 */
public class BoardSetup {
    private final DropNumberActivity activity;
    private final ViewDn view;
    private final BoardSize size;

    public BoardSetup(DropNumberActivity activity, ViewDn view, BoardSize size) {
        this.activity = activity;
        this.view = view;
        this.size = size;
    }

    public void apply() {
        GameState state = activity.getGameState();
        if (state == null) {
            if (activity.loadGame()) {
                state = GameState.getInstance();
            } else {
                state = new GameState(size.getColumns(), size.getRows());
                state.reset(state.getStartValue());
                state.start();
                GameState.setInstance(state);
            }
            activity.setGameState(state);
        }
        // A settle the old board was still showing is applied now; the new board goes on from it.
        activity.runPendingCallback();
        DropNumberField field = new DropNumberField(activity, view, state);
        activity.applyThemeColors(field);
        activity.setGameBoard(field);
        view.setFieldDn(field);
        view.setActivityDn(activity);
        view.setInitialized(true);
        if (state.isGameOver()) {
            field.setLocked(true);
        }
        // The video-coins offer runs for 60 s once the board is up.
        activity.startTimer();
    }
}
