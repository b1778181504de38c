package labyrinth.d3D.maze;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Entry of the 3D maze app from the start screen's maze, zigzag and balance cards: sets the game
 * mode from the saved launch source, then opens MazeGameActivity in it and closes.
 */
public class LaunchMazeGame extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MazePreference.setGameMode(this, gameMode(PrefsHelper.getLaunchSource(this)));
        startActivity(new Intent(this, MazeGameActivity.class));
        finish();
    }

    static MazePreference.GameMode gameMode(PrefsHelper.LaunchSource source) {
        switch (source) {
            case ZIGZAG: return MazePreference.GameMode.ZIGZAG;
            case BALANCE: return MazePreference.GameMode.BALANCE;
            default: return MazePreference.GameMode.MAZE;
        }
    }
}
