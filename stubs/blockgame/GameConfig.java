package blockgame;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import gamemode.GameModes.GameMode;

/**
 * Stand-in for the block puzzle game (its code is not in this project): it keeps the launcher and
 * the mode it is handed, and shows which game and mode it is as a screen in one colour.
 */
public class GameConfig extends ApplicationAdapter {
	private AdCallback launcher;
	private GameMode gameMode = GameMode.Level;

	public void setLauncher(AdCallback launcher) {
		this.launcher = launcher;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	@Override
	public void create() {
		Gdx.app.log("blockgame", toString());
	}

	@Override
	public void render() {
		// Classic blue, Level green.
		if (gameMode == GameMode.Classic) {
			Gdx.gl.glClearColor(0.2f, 0.4f, 0.9f, 1f);
		} else {
			Gdx.gl.glClearColor(0.2f, 0.7f, 0.3f, 1f);
		}
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public String toString() {
		return "Block puzzle " + gameMode + " (frame " + GameConstants.MAX_FRAME_SIZE + ", texture "
				+ GameConstants.MAX_TEXTURE_SIZE + ") for " + (launcher == null ? "no launcher" : launcher.getClass().getSimpleName());
	}
}
