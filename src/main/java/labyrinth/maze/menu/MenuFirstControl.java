/*
 * Builds and runs a menu with a play button, a control button and a slot beside the control
 * button. The slot shows one of three buttons, chosen by the stored control type 0, 1 or 2. init
 * builds all five GUI buttons once; placeMenu hides the maze view and shows the play button, the
 * control button and the slot button, and removeMenu undoes that. A click on play starts the main
 * game. A click on the control button or the slot button moves the stored control type on and
 * swaps the slot button to match, and back leads to the levels menu.
 */
package labyrinth.maze.menu;

import android.content.Context;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.GLESObject;

import java.util.ArrayList;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazePreference;

public class MenuFirstControl extends MenuListener {

	/**
	 * Starts the main game when clicked; it sits centred low on screen at y -0.75.
	 */
	private MazeButton3D selectBallPlayButton;
	/**
	 * Always shown next to the play button; clicking it cycles the control type, the same as
	 * clicking the slot button.
	 */
	private MazeButton3D controlButton;
	/**
	 * At most one of these three is in the scene and click lists at a time, picked by the stored
	 * control type (0 gSensorButton, 1 joyLeftButton, 2 joyRightButton).
	 */
	private MazeButton3D
			gSensorButton,
			joyLeftButton,
			joyRightButton;

	public MenuFirstControl(MenuManager menuManager) {
		super(menuManager);
	}

	public void init(final Context context,
					 GLESCamera camera,
					 GameControllers gameControllers,
					 TextureLoader textureLoader,
					 ResourceManager resources,
					 ShaderManager shaderManager) {
		// Sets the initialized flag before any button is built; isInitialized reads this flag.
		super.init();

		selectBallPlayButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "play_object");
		selectBallPlayButton.setGui(true);

		selectBallPlayButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		selectBallPlayButton.setGeometry(1f, 0.5f, .1f);
		selectBallPlayButton.rotateM(10, 1, -1, 0);
		selectBallPlayButton.scaleM(0.5f, 0.5f, 1f);
		selectBallPlayButton.setPositionI(0, -0.75f, 0);


		controlButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "control_object");
		controlButton.setGui(true);

		controlButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		controlButton.setGeometry(1.4f, .35f, .1f);
		controlButton.rotateM(10, 1, -1, 0);
		controlButton.scaleM(0.35f, 0.35f, 1f);
		controlButton.setPositionI(-0.7f, 0.1f, 0);

		gSensorButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "g_sensor");
		gSensorButton.setGui(true);

		// The slot x below is the control button's stored x plus its stored width geometry[0], so
		// the slot starts where the control button ends; for example -0.7 plus 1.4 gives 0.7, and
		// y and z are copied unchanged.
		gSensorButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		gSensorButton.setGeometry(1f, .35f, .1f);
		gSensorButton.rotateM(10, 1, -1, 0);
		gSensorButton.scaleM(0.35f, 0.35f, 1f);
		// placed right next to the control button
		gSensorButton.setPositionI(0 + controlButton.position[0] + controlButton.geometry[0], controlButton.position[1]
				, controlButton.position[2]);

		joyLeftButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "joy_left");
		joyLeftButton.setGui(true);

		joyLeftButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		joyLeftButton.setGeometry(1f, .35f, .1f);
		joyLeftButton.rotateM(10, 1, -1, 0);
		joyLeftButton.scaleM(0.35f, 0.35f, 1f);
		// Takes gSensorButton's x and the control button's y and z, so all three slot buttons
		// share one spot and swapping them keeps the layout.
		joyLeftButton.setPositionI(0 + gSensorButton.position[0], controlButton.position[1]
				, controlButton.position[2]);

		joyRightButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "joy_right");
		joyRightButton.setGui(true);

		joyRightButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		joyRightButton.setGeometry(1f, .35f, .1f);
		joyRightButton.rotateM(10, 1, -1, 0);
		joyRightButton.scaleM(0.35f, 0.35f, 1f);
		joyRightButton.setPositionI(0 + gSensorButton.position[0], controlButton.position[1]
				, controlButton.position[2]);

	}

	@Override
	public void onDrawFrame(float timer) {

	}

	@Override
	public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
		// The maze view is taken out while this menu is shown; removeMenu puts it back.
		sceneLayer.remove(menuManager.mazeView);
		clickActors.add(selectBallPlayButton);
		clickActors.add(controlButton);

		sceneLayer.add(selectBallPlayButton);
		sceneLayer.add(controlButton);

		// The slot button goes into the manager's own sceneLayer and clickActors fields, not into
		// the lists passed to this method.
		addByControlType();
	}

	/**
	 * Adds the slot button for the stored control type to the manager's lists. changeControl calls
	 * this without any lists, so it uses the manager's fields. A value other than 0, 1 or 2
	 * matches no case and adds nothing.
	 */
	private void addByControlType() {
		switch (MazePreference.getCurrentControll(menuManager.context)) {
			case 0:
				menuManager.sceneLayer.add(gSensorButton);
				menuManager.clickActors.add(gSensorButton);

				break;
			case 1:

				menuManager.sceneLayer.add(joyLeftButton);
				menuManager.clickActors.add(joyLeftButton);
				break;
			case 2:
				menuManager.sceneLayer.add(joyRightButton);
				menuManager.clickActors.add(joyRightButton);
				break;
		}
	}

	/**
	 * Must read the same stored value that addByControlType used, so it has to run before that
	 * value changes.
	 */
	private void removeByControlType() {
		switch (MazePreference.getCurrentControll(menuManager.context)) {
			case 0:
				menuManager.sceneLayer.remove(gSensorButton);
				menuManager.clickActors.remove(gSensorButton);
				break;
			case 1:
				menuManager.sceneLayer.remove(joyLeftButton);
				menuManager.clickActors.remove(joyLeftButton);
				break;
			case 2:
				menuManager.sceneLayer.remove(joyRightButton);
				menuManager.clickActors.remove(joyRightButton);
				break;
		}
	}

	@Override
	public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
		// Removes all five buttons whatever the control type; ArrayList.remove on an object that
		// is not in the list just returns false, so removing the two hidden slot buttons has no
		// effect.
		sceneLayer.add(menuManager.mazeView);
		clickActors.remove(selectBallPlayButton);
		clickActors.remove(controlButton);
		clickActors.remove(gSensorButton);
		clickActors.remove(joyLeftButton);
		clickActors.remove(joyRightButton);

		sceneLayer.remove(selectBallPlayButton);
		sceneLayer.remove(controlButton);
		sceneLayer.remove(gSensorButton);
		sceneLayer.remove(joyLeftButton);
		sceneLayer.remove(joyRightButton);
	}

	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

	}

	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
	}

	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Matches by reference, so only these exact button objects trigger an action.
		if (obj == selectBallPlayButton) {
			menuManager.startMainGame();
		} else if (obj == controlButton || obj == gSensorButton || obj == joyLeftButton || obj == joyRightButton) {
			changeControl();
		}
	}

	// cycles the control type 0 -> 1 -> 2 -> 0 and swaps the shown button
	private void changeControl() {
		// Runs while the old value is still stored, so it removes the button that is shown now.
		// Example: with 1 stored it removes joyLeftButton, the switch stores 2, and
		// addByControlType then adds joyRightButton. A value outside 0 to 2 leaves the preference
		// unchanged and neither removes nor adds a button.
		removeByControlType();
		switch (MazePreference.getCurrentControll(menuManager.context)) {
			case 0:
				MazePreference.setCurrentControll(menuManager.context, 1);
				break;
			case 1:
				MazePreference.setCurrentControll(menuManager.context, 2);
				break;
			case 2:
				MazePreference.setCurrentControll(menuManager.context, 0);
				break;
		}
		addByControlType();
	}

	@Override
	public void backpressed() {
		// Back goes to the levels menu held by the manager.
		menuManager.placeNewMenu(menuManager.menuLevels);
	}

}
