package wooden.blocks.puzzle.brick;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the wooden block puzzle game, whose code is not in this project: it shows which
 * game it stands for (it is handed nothing).
 */
public class WoodenBlockPuzzleLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Wooden Block Puzzle (stand-in; the game is not in this project)");
        setContentView(text);
    }
}
