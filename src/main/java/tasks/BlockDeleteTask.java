package tasks;

import collection.dropnumber.DropNumberActivity;
import collection.dropnumber.DropNumberField;
import collection.dropnumber.FallingBlock;
import collection.dropnumber.GameState;

/**
 * Settles the board after blocks were deleted: blocks fall into the gaps and merge in chains as
 * after a landing. The deleted blocks score nothing; the merges score and add progress. The board
 * shows the merges while input is off, then the result is applied through the activity's pending
 * callback and the detached falling block goes on.
 */
public class BlockDeleteTask {
    private final BlockSource source;

    public BlockDeleteTask(BlockSource source) {
        this.source = source;
    }

    public void execute(final DropNumberActivity activity) {
        GameState state = activity.getGameState();
        final DropNumberField field = activity.getGameBoard();
        int[] cells = state.getCells();
        final GameState.Settle settle = GameState.settle(cells, state.getColumnCount(), state.getRowCount(),
                new boolean[cells.length]);
        activity.setInputEnabled(false);
        if (source == BlockSource.FromBlocksDelete) {
            activity.playHammerScale();
        }
        activity.setCallback(new ResultCallback() {
            @Override
            public void onResult(DropNumberActivity activity) {
                activity.setCallback(null);
                GameState game = activity.getGameState();
                game.setCells(settle.cells);
                game.addScore(settle.score);
                for (int i = 0; i < settle.merges; i++) {
                    activity.addProgress(GameState.MERGE_PROGRESS);
                }
                FallingBlock block = activity.getFallingBlock();
                if (block != null && activity.getGameBoard() == field) {
                    field.setFallingBlock(block);
                }
                activity.setFallingBlock(null);
                activity.setInputEnabled(true);
                activity.refreshUi();
                activity.invalidateBoard();
                if (block == null) {
                    activity.spawnNextBlock();
                }
            }
        });
        field.playSteps(settle.frames, false);
    }
}
