package jumpergame;

import android.content.Context;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the jumper game (its code is not in this project): it keeps the launcher it is
 * handed and shows which game it is as a screen in one colour.
 */
public class JumperGameConfig extends ApplicationAdapter {
	private final Context context;
	private LauncherCallback launcher;

	public JumperGameConfig(Context context) {
		this.context = context;
	}

	public void setLauncher(LauncherCallback launcher) {
		this.launcher = launcher;
	}

	@Override
	public void create() {
		Gdx.app.log("jumpergame", toString());
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.9f, 0.5f, 0.1f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public String toString() {
		return "Jumper in " + context.getPackageName() + " for "
				+ (launcher == null ? "no launcher" : launcher.getClass().getSimpleName());
	}
}
