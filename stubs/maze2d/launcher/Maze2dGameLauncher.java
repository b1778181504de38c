package maze2d.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the 2D maze game, whose code is not in this project: it shows which game it
 * stands for and the START_TYPE it was handed.
 */
public class Maze2dGameLauncher extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("2D Maze (stand-in; the game is not in this project)\nSTART_TYPE="
                + getIntent().getIntExtra("START_TYPE", -1));
        setContentView(text);
    }
}
