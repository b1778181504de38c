/*
 * Shows the levels of the current world as a row of six 3D maze previews in front of the camera,
 * lets the player slide along that row, and starts the centred level. placeMenu builds or reuses
 * the previews through initMazesByWorldId, adds them to the scene and calls placeMazes, which
 * gives each slot its level, places lock sprites and adds the play button, gems and best score
 * when the centred level is unlocked. Each slide animates every preview and lock by one step,
 * refills mazePreview6 on the far side and moves the LevelGeneration cursor. When mazePreview6's
 * animation ends, onActionsAfter calls placeMazes again to snap everything back to its slots. init
 * must run before placeMenu, because it creates the sprites, gems and score font used there.
 */
package labyrinth.maze.menu;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.Gravity;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.lights.DirectionLight3D;
import dalmelix.gles.materials.MaterialFont;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazeGemQuaternionLines;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeResults;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.WorldGeneration;
import labyrinth.maze.materials.MaterialGem;
import labyrinth.maze.mazes.LevelView;
import labyrinth.maze.mazes.MazeColoredMaterial;
import labyrinth.maze.mazes.MazeMaterialDefault;
import labyrinth.maze.mazes.MazeViewColored;
import labyrinth.maze.mazes.MazeViewDefault;
import labyrinth.maze.zigzag.ZigZagView;
import labyrinth.maze.zigzag.ZigZagViewColored;

public class MenuLevels extends MenuListener {

	/**
	 * Back leaves the level row for the world selection menu.
	 */
	@Override
	public void backpressed() {
		menuManager.placeNewMenu(menuManager.menuWorlds);
	}

	/**
	 * Best result of the centred level, either a formatted time or a zigzag score, depending on
	 * the game mode.
	 */
	private Font2D oldScore;
	/**
	 * Screen-edge arrows; the left arrow calls onSlideRight and the right arrow calls onSlideLeft,
	 * so the row moves the way the arrow points away from.
	 */
	private Sprite2D selectLeftBallButton, selectRightBallButton;
	/**
	 * Only ever registered as a click target here and never added to the scene layer, so it acts
	 * as a tap area in the screen centre that starts the level.
	 */
	private Sprite2D selectCenterBallButton;
	/**
	 * Lock sprites follow previews 1, 2, 3 and 6 in placeMazes; lockedButton4 is moved to preview
	 * 5 or 4 during slides.
	 */
	private Sprite2D lockedButton1, lockedButton2, lockedButton3, lockedButton4;
	/**
	 * Slots in placeMazes: 1 centre, 2 and 4 one and two steps left, 3 and 5 one and two steps
	 * right, 6 three steps right as the spare that slides refill.
	 */
	private LevelView mazePreview1, mazePreview2, mazePreview3, mazePreview4, mazePreview5, mazePreview6;

	/**
	 * Play button shown under the centred preview; it is built again for each new world, with the
	 * material that world needs.
	 */
	private MazeButton3D selectBallPlayButton;
	/**
	 * Three result gems shown above the centred preview, rebuilt from saved gem data by
	 * setResultsVisibility.
	 */
	private MazeGemQuaternionLines gem1, gem2, gem3;

	public MenuLevels(MenuManager menuManager) {
		super(menuManager);
	}

	// Id of the world whose previews were built last
	private int lastWorldId = -1;

	/**
	 * Rebuilds all six previews and the play button only when the current world id differs from
	 * lastWorldId. Otherwise it keeps the old objects and only resets the LevelGeneration cursor
	 * to the saved level. Re-entering the same world therefore starts again at the stored level,
	 * not where the player last slid to.
	 */
	public void initMazesByWorldId(TextureLoader textureLoader, ResourceManager resources, ShaderManager shaders) {

		int newId = WorldGeneration.getInstance().getCurrent().id;
		if (newId != lastWorldId) {
			lastWorldId = newId;
			// Prepares the level list of the new world, which placeMazes later reads through
			// getCurrent, getLeft and getRight.
			LevelGeneration.getInstance().initNewWorld(menuManager.context);
			menuManager.setSkyboxMaterial();

			// Worlds 1, 17 and 33 are colored; 16, 17, 32 and 33 show zigzag previews
			if (newId == 1) {

				// One material is shared by all six previews and the play button, so the
				// parameters set below apply to every one of them.
				MazeColoredMaterial materialColoredMaze = new MazeColoredMaterial(shaders, menuManager.dirLight);
				materialColoredMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
				materialColoredMaze.setLightParams(0.9f, 0.9f, 0.9f, 10f);

				mazePreview1 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview2 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview3 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview4 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview5 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview6 = new MazeViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialColoredMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);

				selectBallPlayButton = new MazeButton3D(materialColoredMaze, resources, "play_object");

			} else if (newId == 17 || newId == 33) {

				MazeColoredMaterial materialColoredMaze = new MazeColoredMaterial(shaders, menuManager.dirLight);
				materialColoredMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
				materialColoredMaze.setLightParams(0.9f, 0.9f, 0.9f, 10f);

				// Zigzag previews use zigZagPreviewModel and need explicit geometry, unlike the
				// maze previews built from "mazepreview".
				mazePreview1 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				// Only the first preview gets literal sizes; the others copy
				// mazePreview1.geometry, so changing these numbers resizes all six.
				mazePreview1.setGeometry(1.2f, 0.2f, 1.2f);

				mazePreview2 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				mazePreview2.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview3 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				mazePreview3.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview4 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				mazePreview4.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview5 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				mazePreview5.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview6 = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialColoredMaze, menuManager.zigZagPreviewModel);
				mazePreview6.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				selectBallPlayButton = new MazeButton3D(materialColoredMaze, resources, "play_object");

			} else if (newId == 16 || newId == 32) {

				MazeMaterialDefault materialMaze = new MazeMaterialDefault(shaders, menuManager.dirLight);
				materialMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
				materialMaze.setLightParams(0.9f, 0.9f, 0.9f, 10f);

				mazePreview1 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview1.setGeometry(1.2f, 0.2f, 1.2f);

				mazePreview2 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview2.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview3 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview3.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview4 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview4.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview5 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview5.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				mazePreview6 = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, menuManager.zigZagPreviewModel);
				mazePreview6.setGeometry(mazePreview1.geometry[0], mazePreview1.geometry[1], mazePreview1.geometry[2]);

				// In non-coloured worlds the play button is textured and drawn with the shared
				// player material instead of the world's maze material.
				selectBallPlayButton = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resources, "play_object");

			} else {

				MazeMaterialDefault materialMaze = new MazeMaterialDefault(shaders, menuManager.dirLight);
				materialMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
				materialMaze.setLightParams(0.9f, 0.9f, 0.9f, 10f);

				mazePreview1 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview2 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview3 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview4 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview5 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);
				mazePreview6 = new MazeViewDefault(textureLoader.getTexture(1), textureLoader.getTexture(4), textureLoader.getTexture(3), textureLoader.getTexture(5), materialMaze, resources, menuManager.mazePreviewModel, "mazepreview", 0.2f, 0.2f, 0.2f, true, false);

				selectBallPlayButton = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resources, "play_object");

			}

			// Runs for whichever play button the branch above just created. It is a GUI object,
			// turned slightly, halved in x and y and placed 0.75 below the centre.
			selectBallPlayButton.setGui(true);
			// Initial texture offsets come from mazeView; placeMazes replaces them with the
			// centred preview's offsets.
			selectBallPlayButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
			selectBallPlayButton.setGeometry(1f, 0.5f, 0.1f);
			selectBallPlayButton.rotateM(10f, 1f, -1f, 0f);
			selectBallPlayButton.scaleM(0.5f, 0.5f, 1f);
			selectBallPlayButton.setPositionI(0f, -0.75f, 0f);

		} else {
			// Same world as before: previews are reused, and only the current level is taken from
			// the saved preference.
			LevelGeneration.getInstance().setCurrent(MazePreference.getCurrentLevel(menuManager.context));
		}
	}

	@Override
	public void init(Context context, GLESCamera camera, GameControllers gameController, TextureLoader textureLoader, ResourceManager resources, ShaderManager shaders) {
		// Builds the screen-space controls and the lock sprites once; the lock sprites are not
		// marked GUI because placeMazes positions them in world space beside the previews.
		super.init();

		lockedButton1 = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.0f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton1.scaleM(0.2f, 0.2f, 1f);
		// setGeometriByScaling runs after scaleM so that geometry holds the scaled size, which the
		// arrow placement below reads.
		lockedButton1.setGeometriByScaling();

		lockedButton2 = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.0f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton2.scaleM(0.2f, 0.2f, 1f);
		lockedButton2.setGeometriByScaling();

		lockedButton3 = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.0f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton3.scaleM(0.2f, 0.2f, 1f);
		lockedButton3.setGeometriByScaling();

		lockedButton4 = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.0f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton4.scaleM(0.2f, 0.2f, 1f);
		lockedButton4.setGeometriByScaling();

		selectLeftBallButton = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.504883f, 0.018554986f, 0.996094f, 0.107421994f });
		selectLeftBallButton.setGUI(true);
		selectLeftBallButton.scaleM(0.5f, 0.5f, 1f);
		selectLeftBallButton.setGeometriByScaling();
		// Pins the arrow to the left screen edge. For example, if glScreenSize[0] is 1.0 and the
		// scaled width is 0.4, the centre lands at -1.0 + 0.2 = -0.8 and the left edge sits at
		// -1.0.
		selectLeftBallButton.translateI(-camera.glScreenSize[0] + selectLeftBallButton.geometry[0] * 0.5f, 0f, 0f);

		selectRightBallButton = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.004883f, 0.14453101f, 0.494141f, 0.23339802f });
		selectRightBallButton.setGUI(true);
		selectRightBallButton.scaleM(0.5f, 0.5f, 1f);
		selectRightBallButton.setGeometriByScaling();
		// Mirror of the left arrow. With the same numbers its centre is at 0.8 and its right edge
		// at 1.0.
		selectRightBallButton.translateI(camera.glScreenSize[0] - selectRightBallButton.geometry[0] * 0.5f, 0f, 0f);

		selectCenterBallButton = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[] { 0.004883f, 0.14453101f, 0.494141f, 0.23339802f });
		selectCenterBallButton.setGUI(true);
		selectCenterBallButton.scaleM(0.5f, 0.5f, 1f);
		selectCenterBallButton.setGeometriByScaling();
		selectCenterBallButton.translateI(0f, 0f, 0f);

		createResults(resources, shaders, textureLoader, context);

	}

	/**
	 * Builds the gem row and the score font with their own light and materials, apart from
	 * menuManager.dirLight. Initial gem models are digits 0, 1 and 2, and setResultsVisibility
	 * replaces them with saved values.
	 */
	public void createResults(ResourceManager resources, ShaderManager shaders, TextureLoader textureLoader, Context context) {

		DirectionLight3D dirLight = new DirectionLight3D(-0.1f, 0.1f, 0.5f);

		MaterialGem materialGem = new MaterialGem(shaders);
		materialGem.setLight(dirLight);
		materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1.0f, 1.0f, 1.0f);
		materialGem.setLightParams(1.0f, 1.0f, 1.0f, 0.8f);

		gem1 = new MazeGemQuaternionLines(textureLoader.getTexture(6), materialGem, resources, "gem", GLES20.GL_TRIANGLES);
		// Gems sit in a row at x -0.25, 0 and 0.25, 0.27 above the centre; the score text goes
		// higher, at 0.42.
		gem1.translateM(-0.25f, 0.27f, 0.0f);
		gem1.scaleI(0.2f, 0.2f, 0.2f);
		gem1.setGui(true);
		gem1.setModelByIndex(Character.getNumericValue("012".charAt(0)), textureLoader);

		gem2 = new MazeGemQuaternionLines(textureLoader.getTexture(6), materialGem, resources, "gem", GLES20.GL_TRIANGLES);
		// gem2 and gem3 take their height from gem1.position[1], so only gem1's translation sets
		// the row height.
		gem2.translateM(-0.0f, gem1.position[1], 0.0f);
		gem2.scaleI(0.2f, 0.2f, 0.2f);
		gem2.setGui(true);
		gem2.setModelByIndex(Character.getNumericValue("012".charAt(1)), textureLoader);

		gem3 = new MazeGemQuaternionLines(textureLoader.getTexture(3), materialGem, resources, "gem", GLES20.GL_TRIANGLES);
		gem3.translateM(0.25f, gem1.position[1], 0.0f);
		gem3.scaleI(0.2f, 0.2f, 0.2f);
		gem3.setGui(true);
		gem3.setModelByIndex(Character.getNumericValue("012".charAt(2)), textureLoader);

		MaterialFont materialFont = new MaterialFont(shaders);

		oldScore = new Font2D(textureLoader.getTexture(8), materialFont, null, 20);
		oldScore.setColor(Color.WHITE);
		// The score text is not added to the scene here; setResultsVisibility adds it only when a
		// result exists.
		oldScore.translateM(0f, 0.42f, 0f);

	}

	/**
	 * Requires the saved gem string to have at least three characters. Each digit selects a gem
	 * model, and an 'x' in a slot keeps that gem out of the scene. For example, "10x" gives gem1
	 * model 1 and gem2 model 0, and leaves gem3 hidden. Items are added without a prior remove, so
	 * the slide handlers and removeMenu take them out before this runs again.
	 */
	public void setResultsVisibility() {

		String levelGems = MazePreference.getLevelGems(menuManager.context);
		gem1.setModelByIndex(Character.getNumericValue(levelGems.charAt(0)), menuManager.textureLoader);
		gem2.setModelByIndex(Character.getNumericValue(levelGems.charAt(1)), menuManager.textureLoader);
		gem3.setModelByIndex(Character.getNumericValue(levelGems.charAt(2)), menuManager.textureLoader);

		if (levelGems.charAt(0) != 'x') {
			menuManager.sceneLayer.add(gem1);
		}
		if (levelGems.charAt(1) != 'x') {
			menuManager.sceneLayer.add(gem2);
		}
		if (levelGems.charAt(2) != 'x') {
			menuManager.sceneLayer.add(gem3);
		}

		// MAZE mode shows the best time; every other mode shows the zigzag score. A value of zero
		// or less counts as not played, and nothing is shown.
		switch (MazePreference.getGameMode(menuManager.context)) {
		case MAZE:
			float oldResultTime = MazePreference.getLevelTimeResult(menuManager.context);
			if (oldResultTime > 0) {
				oldScore.setText(MazeResults.getResultTimeStr(oldResultTime), 20, Gravity.CENTER);
				menuManager.sceneLayer.add(oldScore);
			}
			break;

		default:
			int oldZigZagScore = MazePreference.getZigZagScore(menuManager.context);
			if (oldZigZagScore > 0) {
				oldScore.setText("Best : " + oldZigZagScore, 20, Gravity.CENTER);
				menuManager.sceneLayer.add(oldScore);
			}
			break;
		}

	}

	/**
	 * Places the previews along the camera's right vector, with the centre slot pushed back along
	 * the forward vector and shifted 0.3 right steps left. Neighbours are one right vector apart;
	 * for example, with right = (2,0,0) and preview1 at x, previews 2, 3, 4, 5 and 6 land at x-2,
	 * x+2, x-4, x+4 and x+6. Slides move by this same vector, so calling this after a slide leaves
	 * positions unchanged and only reassigns levels.
	 */
	private void placeMazes() {

		mazePreview1.setLevelParams(LevelGeneration.getInstance().getCurrent());
		float[] forward = menuManager.camera.getForward(2f);
		float[] right = menuManager.camera.getRight(2f);
		mazePreview1.setPositionI(menuManager.camera.position[0] - forward[0] - right[0] * 0.3f, menuManager.camera.position[1] - forward[1] - right[1] * 0.3f, menuManager.camera.position[2] - forward[2] - right[2] * 0.3f);

		mazePreview2.setLevelParams(LevelGeneration.getInstance().getLeft(1));
		mazePreview2.setPositionI(mazePreview1.position[0] - right[0], mazePreview1.position[1] - right[1], mazePreview1.position[2] - right[2]);

		mazePreview3.setLevelParams(LevelGeneration.getInstance().getRight(1));
		mazePreview3.setPositionI(mazePreview1.position[0] + right[0], mazePreview1.position[1] + right[1], mazePreview1.position[2] + right[2]);

		mazePreview4.setLevelParams(LevelGeneration.getInstance().getLeft(2));
		mazePreview4.setPositionI(mazePreview1.position[0] - right[0] * 2f, mazePreview1.position[1] - right[1] * 2f, mazePreview1.position[2] - right[2] * 2f);

		mazePreview5.setLevelParams(LevelGeneration.getInstance().getRight(2));
		mazePreview5.setPositionI(mazePreview1.position[0] + right[0] * 2f, mazePreview1.position[1] + right[1] * 2f, mazePreview1.position[2] + right[2] * 2f);

		mazePreview6.setLevelParams(LevelGeneration.getInstance().getRight(3));
		mazePreview6.setPositionI(mazePreview1.position[0] + right[0] * 3f, mazePreview1.position[1] + right[1] * 3f, mazePreview1.position[2] + right[2] * 3f);

		// Previews 4 and 5 get no lock here; the four sprites cover slots 1, 2, 3 and 6.
		setLockedPositionByMazePreview(lockedButton1, mazePreview1);
		setLockedPositionByMazePreview(lockedButton2, mazePreview2);
		setLockedPositionByMazePreview(lockedButton3, mazePreview3);
		setLockedPositionByMazePreview(lockedButton4, mazePreview6);

		// The play button and centre tap area are removed first so that repeated calls never add
		// them twice. They come back only when the centred level is unlocked, so a locked centre
		// shows no play button, gems or score.
		menuManager.sceneLayer.remove(selectBallPlayButton);
		menuManager.clickActors.remove(selectBallPlayButton);
		menuManager.clickActors.remove(selectCenterBallButton);

		if (mazePreview1.isUnlocked()) {
			menuManager.sceneLayer.add(selectBallPlayButton);
			// The play button takes the centred preview's texture offsets, so it matches that
			// maze.
			selectBallPlayButton.setModel(mazePreview1.uoffset, mazePreview1.voffset);
			menuManager.clickActors.add(selectBallPlayButton);
			menuManager.clickActors.add(selectCenterBallButton);
			setResultsVisibility();
		}

		// Matches the colored worlds built in initMazesByWorldId. The sky and play button take
		// the current level's maze color.
		if (lastWorldId == 1 || lastWorldId == 17 || lastWorldId == 33) {
			// Colouring happens whether or not the centred level is unlocked.
			menuManager.setSkyboxColor();
			selectBallPlayButton.setColor(LevelGeneration.getInstance().getCurrent().mazeColor);
		}

	}

	/**
	 * Removes the sprite first, so unlocked previews lose their lock and repeated calls never
	 * stack it. A locked preview gets the sprite at half its width and depth and twice its height
	 * from its position.
	 */
	private void setLockedPositionByMazePreview(Sprite2D lockedButton, LevelView mazePreview) {
		menuManager.sceneLayer.remove(lockedButton);
		if (!mazePreview.isUnlocked()) {
			lockedButton.setPositionI(mazePreview.position[0] + mazePreview.geometry[0] * 0.5f, mazePreview.position[1] + mazePreview.geometry[1] * 2.0f, mazePreview.position[2] + mazePreview.geometry[2] * 0.5f);
			menuManager.sceneLayer.add(lockedButton);
		}
	}

	/**
	 * Order matters: the previews must exist before they are added, and placeMazes needs them in
	 * place before it positions them. The main mazeView is swapped out while this menu shows, and
	 * removeMenu restores it.
	 */
	@Override
	public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {

		initMazesByWorldId(menuManager.textureLoader, menuManager.resources, menuManager.shaders);

		sceneLayer.remove(menuManager.mazeView);

		sceneLayer.add(mazePreview1);
		sceneLayer.add(mazePreview2);
		sceneLayer.add(mazePreview3);
		sceneLayer.add(mazePreview4);
		sceneLayer.add(mazePreview5);
		sceneLayer.add(mazePreview6);

		placeMazes();

		clickActors.add(selectLeftBallButton);
		clickActors.add(selectRightBallButton);

		// Texture 8 is the one the oldScore font draws with.
		menuManager.textureLoader.getTexture(8).reBind();

	}

	/**
	 * Undoes placeMenu and everything placeMazes or setResultsVisibility may have added; removing
	 * objects that are absent is harmless for the lists.
	 */
	@Override
	public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {

		sceneLayer.add(menuManager.mazeView);
		// The restored mazeView's animated material starts its time from zero again.
		menuManager.animatedMaterial.setCumTime(0);

		sceneLayer.remove(mazePreview1);
		sceneLayer.remove(mazePreview2);
		sceneLayer.remove(mazePreview3);
		sceneLayer.remove(mazePreview4);
		sceneLayer.remove(mazePreview5);
		sceneLayer.remove(mazePreview6);

		sceneLayer.remove(lockedButton1);
		sceneLayer.remove(lockedButton2);
		sceneLayer.remove(lockedButton3);
		sceneLayer.remove(lockedButton4);
		sceneLayer.remove(selectBallPlayButton);

		sceneLayer.remove(gem1);
		sceneLayer.remove(gem2);
		sceneLayer.remove(gem3);
		sceneLayer.remove(oldScore);

		clickActors.remove(selectLeftBallButton);
		clickActors.remove(selectRightBallButton);
		clickActors.remove(selectCenterBallButton);
		clickActors.remove(selectBallPlayButton);

		menuManager.textureLoader.getTexture(7).reBind();

	}

	/**
	 * Spins all three gems about the y axis by 0.5 × timer each frame, even while they are out of
	 * the scene.
	 */
	@Override
	public void onDrawFrame(float timer) {
		gem1.rotateAdd(0.5f * timer, 0f, 1f, 0f);
		gem2.rotateAdd(0.5f * timer, 0f, 1f, 0f);
		gem3.rotateAdd(0.5f * timer, 0f, 1f, 0f);
	}

	/**
	 * A tap on the centre area pushes the centred preview away along -z, and a tap on the play
	 * button plays a scale pulse. Both carry TAG_PLAY_NEXT, which onActionsAfter turns into
	 * starting the level. A moving centred preview blocks both, so the game cannot start in the
	 * middle of a slide.
	 */
	@Override
	public void onClick(GLESObject each, ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
		if (each == selectLeftBallButton) {
			onSlideRight(actors, actorsListener);
		} else if (each == selectRightBallButton) {
			onSlideLeft(actors, actorsListener);
		} else if (each == selectCenterBallButton) {
			if (!mazePreview1.isAnimated) {
				AnimationLinear clickActor = new AnimationLinear(mazePreview1, actorsListener);
				clickActor.moveAt(0f, 0f, -1f, 2f, true);
				clickActor.setTag("TAG_PLAY_NEXT");
				actors.add(clickActor);
				clickActor.start();
			}
		} else {
			if (!mazePreview1.isAnimated) {
				AnimationClickButton clickActor = new AnimationClickButton(each, actorsListener);
				if (each == selectBallPlayButton) {
					clickActor.setTag("TAG_PLAY_NEXT");
				}
				clickActor.scaleTo(0.5f, 0.5f, 1f, 2f);
				actors.add(clickActor);
				clickActor.start();
			}
		}
	}

	/**
	 * Moves the row one step left, bringing the next level to the centre. With a full step, right
	 * is the same getRight(2f) vector placeMazes used, so preview3 at +1 ends at the centre. A
	 * slide already running on the play button or the centred preview blocks a new one.
	 */
	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
		if (!selectBallPlayButton.isAnimated && !mazePreview1.isAnimated) {

			float[] right;
			float aspeed;
			// At the last level only a short bounce is played
			if (LevelGeneration.getInstance().getRight(1) == null) {
				right = menuManager.camera.getRight(0.25f);
				aspeed = 0.5f;
			} else {
				right = menuManager.camera.getRight(2f);
				aspeed = 2.0f;
			}

			AnimationLinear lineActor = new AnimationLinear(mazePreview1, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor);
			lineActor.start();

			AnimationLinear lineActor1 = new AnimationLinear(mazePreview2, actorsListener);
			lineActor1.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor1);
			lineActor1.start();

			AnimationLinear lineActor2 = new AnimationLinear(mazePreview3, actorsListener);
			lineActor2.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor2);
			lineActor2.start();

			AnimationLinear lineActor3 = new AnimationLinear(mazePreview4, actorsListener);
			lineActor3.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor3);
			lineActor3.start();

			AnimationLinear lineActor4 = new AnimationLinear(mazePreview5, actorsListener);
			lineActor4.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor4);
			lineActor4.start();

			AnimationLinear lineActor5 = new AnimationLinear(lockedButton1, actorsListener);
			lineActor5.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor5);
			lineActor5.start();

			AnimationLinear lineActor6 = new AnimationLinear(lockedButton2, actorsListener);
			lineActor6.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor6);
			lineActor6.start();

			AnimationLinear lineActor7 = new AnimationLinear(lockedButton3, actorsListener);
			lineActor7.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor7);
			lineActor7.start();

			// lockedButton4 is moved over preview5 before the step, so after the move it marks the
			// level that ends one step right.
			setLockedPositionByMazePreview(lockedButton4, mazePreview5);

			AnimationLinear lineActor8 = new AnimationLinear(lockedButton4, actorsListener);
			lineActor8.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor8);
			lineActor8.start();

			// The spare preview gets the level three steps right of the current one, read before
			// moveRight, and starts three steps right. After the step it fills the two-right slot
			// that preview5 leaves. Its animation end makes onActionsAfter call placeMazes.
			mazePreview6.setLevelParams(LevelGeneration.getInstance().getRight(3));
			mazePreview6.setPositionI(mazePreview1.position[0] + right[0] * 3f, mazePreview1.position[1] + right[1] * 3f, mazePreview1.position[2] + right[2] * 3f);

			AnimationLinear lineActor9 = new AnimationLinear(mazePreview6, actorsListener);
			lineActor9.moveAt(-right[0], -right[1], -right[2], aspeed, false);
			actors.add(lineActor9);
			lineActor9.start();

			// The cursor moves only after every position and level above has been read relative to
			// the old current level.
			LevelGeneration.getInstance().moveRight();
			// Results of the old level are hidden during the slide; placeMazes shows the new
			// level's results when the slide ends.
			menuManager.sceneLayerRemove(gem1, gem2, gem3, oldScore);
		}
	}

	/**
	 * Mirror of onSlideLeft: moves the row one step right, bringing the previous level to the
	 * centre, and refills the spare preview three steps left.
	 */
	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
		if (!selectBallPlayButton.isAnimated && !mazePreview1.isAnimated) {

			float[] right;
			float aspeed;
			// At the first level only a short bounce is played
			if (LevelGeneration.getInstance().getLeft(1) == null) {
				right = menuManager.camera.getRight(0.25f);
				aspeed = 0.5f;
			} else {
				right = menuManager.camera.getRight(2f);
				aspeed = 2.0f;
			}

			AnimationLinear lineActor = new AnimationLinear(mazePreview1, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor);
			lineActor.start();

			AnimationLinear lineActor1 = new AnimationLinear(mazePreview2, actorsListener);
			lineActor1.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor1);
			lineActor1.start();

			AnimationLinear lineActor2 = new AnimationLinear(mazePreview3, actorsListener);
			lineActor2.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor2);
			lineActor2.start();

			AnimationLinear lineActor3 = new AnimationLinear(mazePreview4, actorsListener);
			lineActor3.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor3);
			lineActor3.start();

			AnimationLinear lineActor4 = new AnimationLinear(mazePreview5, actorsListener);
			lineActor4.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor4);
			lineActor4.start();

			AnimationLinear lineActor5 = new AnimationLinear(lockedButton1, actorsListener);
			lineActor5.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor5);
			lineActor5.start();

			AnimationLinear lineActor6 = new AnimationLinear(lockedButton2, actorsListener);
			lineActor6.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor6);
			lineActor6.start();

			AnimationLinear lineActor7 = new AnimationLinear(lockedButton3, actorsListener);
			lineActor7.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor7);
			lineActor7.start();

			// lockedButton4 moves over preview4 (two left), which after the step sits one step
			// left of centre.
			setLockedPositionByMazePreview(lockedButton4, mazePreview4);

			AnimationLinear lineActor8 = new AnimationLinear(lockedButton4, actorsListener);
			lineActor8.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor8);
			lineActor8.start();

			// Level three steps left of the old current level; after the step the spare fills the
			// two-left slot.
			mazePreview6.setLevelParams(LevelGeneration.getInstance().getLeft(3));
			mazePreview6.setPositionI(mazePreview1.position[0] - right[0] * 3f, mazePreview1.position[1] - right[1] * 3f, mazePreview1.position[2] - right[2] * 3f);

			AnimationLinear lineActor9 = new AnimationLinear(mazePreview6, actorsListener);
			lineActor9.moveAt(right[0], right[1], right[2], aspeed, false);
			actors.add(lineActor9);
			lineActor9.start();

			LevelGeneration.getInstance().moveLeft();
			menuManager.sceneLayerRemove(gem1, gem2, gem3, oldScore);
		}
	}

	/**
	 * Each slide animates mazePreview6, so its end is the one point where placeMazes re-lays out
	 * the row, even though many actors finish at once. TAG_PLAY_NEXT comes from the centre tap or
	 * the play button pulse.
	 */
	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		if (tag == "TAG_PLAY_NEXT") {
			// On a first start the player is sent to menuFirstControl instead of straight into the
			// game.
			if (((MazeSceneManager) menuManager.sceneManager).isFirstStart()) {
				menuManager.placeNewMenu(menuManager.menuFirstControl);
			} else {
				menuManager.startMainGame();
			}
		} else if (obj == mazePreview6) {
			placeMazes();
		}
	}

}
