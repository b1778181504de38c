/*
 * Shows a game mode menu: three stacked buttons for the maze, zigzag and balance modes below a
 * title that is drawn twice, in white and in black. init builds the buttons and both text objects.
 * placeMenu hides the maze view and adds everything to the scene, but makes only the buttons
 * clickable, and removeMenu undoes that. Choosing a mode stores it, moves on to the balls menu,
 * then asks the scene manager to show an ad or menu and to track the game mode. Back returns to
 * the start menu.
 */
package labyrinth.maze.menu;

import android.content.Context;
import android.graphics.Color;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;

import java.util.ArrayList;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.R;

public class MenuGameMode extends MenuListener {

	private MazeButton3D mazeButton;
	/**
	 * A white title and a black copy of it; both use texture 8 and the selectMode string resource.
	 */
	private Font2D selectModeText, selectModeTextDark;
	private MazeButton3D balanceButton, zigzagButton;

	public MenuGameMode(MenuManager menuManager) {
		super(menuManager);
	}

	@Override
	public void init(final Context context, GLESCamera camera, GameControllers gameControllers, TextureLoader textureLoader, ResourceManager resources, ShaderManager shaderManager) {
		super.init();
		// The three buttons share one size and tilt and are stacked 0.5 apart at x 0: y 0.4, -0.1
		// and -0.6.
		mazeButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "mazetext");

		mazeButton.setGui(true);

		mazeButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		mazeButton.setGeometry(1.4f, .35f, .1f);
		mazeButton.rotateM(10, 1, -1, 0);
		mazeButton.scaleM(0.35f, 0.35f, 1f);
		mazeButton.setPositionI(0, 0.4f, 0);

		zigzagButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "zigzagtext");

		zigzagButton.setGui(true);

		zigzagButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		zigzagButton.setGeometry(1.4f, .35f, .1f);
		zigzagButton.rotateM(10, 1, -1, 0);
		zigzagButton.scaleM(0.35f, 0.35f, 1f);
		zigzagButton.setPositionI(0, -0.1f, 0);

		balanceButton = new MazeButton3D(
				textureLoader.getTexture(1),
				textureLoader.getTexture(4),
				menuManager.materialPlayer, resources
				, "balance");

		balanceButton.setGui(true);

		balanceButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		balanceButton.setGeometry(1.4f, .35f, .1f);
		balanceButton.rotateM(10, 1, -1, 0);
		balanceButton.scaleM(0.35f, 0.35f, 1f);
		balanceButton.setPositionI(0, -0.6f, 0);

		// The title sits at y 0.75; the black copy is offset 0.02 lower and 0.01 back in z.
		selectModeText = new Font2D(textureLoader.getTexture(8), menuManager.materialFont, context.getResources().getString(R.string.selectMode)
				, 50);
		selectModeText.setColor(Color.WHITE);
		selectModeText.translateM(0, 0.75f, 0f);

		// dark copy slightly below and behind, acting as a shadow
		selectModeTextDark = new Font2D(textureLoader.getTexture(8), menuManager.materialFont, context.getResources().getString(R.string.selectMode)
				, 51);
		selectModeTextDark.setColor(Color.BLACK);
		selectModeTextDark.translateM(0, 0.73f, -0.01f);
	}

	@Override
	public void onDrawFrame(float timer) {

	}

	@Override
	public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
		// Only the three buttons become clickable; the two texts are for display only.
		sceneLayer.remove(menuManager.mazeView);
		clickActors.add(mazeButton);
		clickActors.add(zigzagButton);
		clickActors.add(balanceButton);
		sceneLayer.add(mazeButton);
		sceneLayer.add(zigzagButton);
		sceneLayer.add(balanceButton);

		// The black copy goes into the layer before the white one.
		sceneLayer.add(selectModeTextDark);
		sceneLayer.add(selectModeText);

		// Rebinds texture 8, which both texts use, each time the menu is shown; removeMenu rebinds
		// texture 7 instead.
		menuManager.textureLoader.getTexture(8).reBind();
	}

	@Override
	public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
		sceneLayer.add(menuManager.mazeView);
		clickActors.remove(mazeButton);
		clickActors.remove(zigzagButton);
		clickActors.remove(balanceButton);
		sceneLayer.remove(mazeButton);
		sceneLayer.remove(zigzagButton);
		sceneLayer.remove(balanceButton);
		sceneLayer.remove(selectModeTextDark);
		sceneLayer.remove(selectModeText);
		menuManager.textureLoader.getTexture(7).reBind();
	}

	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

	}

	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

	}

	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Each branch stores its mode before the calls that follow, so any of them that read the
		// game-mode preference see the new value. The casts throw ClassCastException if
		// sceneManager is not a MazeSceneManager.
		if (obj == mazeButton) {
			MazePreference.setGameMode(menuManager.context, MazePreference.GameMode.MAZE);
			menuManager.placeNewMenu(menuManager.menuBalls);
			((MazeSceneManager) menuManager.sceneManager).showAdOrMenu(menuManager.context);
			((MazeSceneManager) menuManager.sceneManager).trackGameMode();
		} else if (obj == zigzagButton) {
			MazePreference.setGameMode(menuManager.context, MazePreference.GameMode.ZIGZAG);

			menuManager.placeNewMenu(menuManager.menuBalls);
			((MazeSceneManager) menuManager.sceneManager).showAdOrMenu(menuManager.context);
			((MazeSceneManager) menuManager.sceneManager).trackGameMode();
		} else if (obj == balanceButton) {
			MazePreference.setGameMode(menuManager.context, MazePreference.GameMode.BALANCE);

			menuManager.placeNewMenu(menuManager.menuBalls);
			((MazeSceneManager) menuManager.sceneManager).showAdOrMenu(menuManager.context);
			((MazeSceneManager) menuManager.sceneManager).trackGameMode();
		}
	}

	@Override
	public void backpressed() {
		// Back goes to the start menu.
		menuManager.placeNewMenu(menuManager.menuStart);
	}

}
