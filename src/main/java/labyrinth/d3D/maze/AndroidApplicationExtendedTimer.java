package labyrinth.d3D.maze;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * libGDX host activity of the collection's game launchers (the twin of ActivityExtendedTimer for
 * plain activities).
 */
public class AndroidApplicationExtendedTimer extends AndroidApplication {

	/**
	 * Starts the game: hands the game and the libGDX configuration the launcher built to libGDX.
	 */
	protected void initializeGame(ApplicationListener game, AndroidApplicationConfiguration config) {
		initialize(game, config);
	}
}
