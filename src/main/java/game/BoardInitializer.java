package game;

import collection.block2048.Block2048Activity;
import collection.block2048.View2048;
import common.ThemeHelper;

/**
 * Sets up a started game of one board size and the field that draws it, and hands both to the
 * activity and the view (again on each size switch).
 */
public class BoardInitializer {
    private final Block2048Activity activity;
    private final View2048 view;
    private final FieldType fieldType;

    public BoardInitializer(Block2048Activity activity, View2048 view, FieldType fieldType) {
        this.activity = activity;
        this.view = view;
        this.fieldType = fieldType;
    }

    public void init() {
        Game game = new Game();
        game.setFieldType(fieldType);
        game.start();

        GameField field = new GameField(activity);
        field.setTheme(ThemeHelper.getThemeStyle(activity));
        field.setStyle(ThemeHelper.getStyleRadioId(activity));
        field.update(game, false);

        activity.setGame(game);
        activity.setScoreBoard(field);
        view.setActivity2048(activity);
        view.setField2048(field);
        view.setSwipeDelta(24 * activity.getResources().getDisplayMetrics().density);
        view.setInitialized(true);
        view.invalidate();
    }
}
