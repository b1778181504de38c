/*
 * Abstract base for the menus that the manager swaps in and out. Each subclass builds its objects
 * in init, adds them to the scene and click lists in placeMenu and takes them out in removeMenu,
 * reacts to a clicked object in onActionsAfter and handles back presses. The base adds an
 * initialized flag, a back-menu reference and a default click animation.
 */
package labyrinth.maze.menu;

import android.content.Context;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.GLESObject;

import java.util.ArrayList;

public abstract class MenuListener {
	/**
	 * Subclasses use it to reach the manager's lists, textures, context and the other menus.
	 */
	public MenuManager menuManager;
	private MenuListener returnBack;
	private boolean initialized = false;

	public MenuListener(MenuManager menuManager) {
		this.menuManager = menuManager;
	}

	public abstract void init(final Context context, GLESCamera camera, GameControllers gameControllers, TextureLoader textureLoader, ResourceManager resources, ShaderManager shaderManager);

	public abstract void onDrawFrame(float timer);

	public abstract void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors);

	/**
	 * Does nothing by default; only a menu that handles an upward slide needs to override it.
	 */
	public void onSlideTop(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

	}

	public abstract void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors);

	public abstract void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener);

	public abstract void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener);

	public abstract void onActionsAfter(String tag, GLESObject obj);

	/**
	 * Default click feedback: wraps obj in an AnimationClickButton with the given listener and
	 * sets its scale target. It then adds it to the caller's actors list and starts it.
	 */
	public void onClick(GLESObject obj, ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
		AnimationClickButton click = new AnimationClickButton(obj, actorsListener);

		click.scaleTo(0.5f, 0.5f, 1f, 2.0f);

		actors.add(click);

		click.start();
	}

	public abstract void backpressed();

	/**
	 * Subclasses call this at the start of their own init, so isInitialized returns true from then
	 * on.
	 */
	protected void init() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setBackMenu(MenuListener menu) {
		returnBack = menu;
	}

	public MenuListener getBackMenu() {
		return returnBack;
	}
}
