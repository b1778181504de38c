/*
 * Runs one level of a 3D maze game as a scene. init builds the lights, the player ball, the maze
 * view, the entrance and exit bridges, the portals, the gems and a 2D GUI, then enables the
 * accelerometer and touch controllers. Each frame onDrawFrame doubles the time step and runs
 * physics, which bobs and collects gems and moves the player, clamping it with collision flags. It
 * then follows the player with the camera and main light, draws, and steps running animations.
 * Button taps only start click animations; the real effect happens in onActionsAfter when an
 * animation reports completion. The paused and quit flags decide which sprites changePause and
 * changeQuit keep in sceneLayer.
 */
package labyrinth.d3D.maze;

import android.content.Context;
import android.graphics.Paint;

import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.Controller;
import dalmelix.gles.controllers.ControllerAccelerometer;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.game.SceneManager;
import dalmelix.gles.lights.DirectionLight3D;
import dalmelix.gles.lights.GLESLight;
import dalmelix.gles.lights.PointLight3D;
import dalmelix.gles.materials.Material;
import dalmelix.gles.materials.MaterialNormalMap;
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.materials.MaterialSprite;
import dalmelix.gles.math.MyMath;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Number2D;
import dalmelix.gles.objects.Plane3D;
import dalmelix.gles.objects.Skybox;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;
import java.util.Iterator;

import labyrinth.maze.materials.MaterialColorSkybox;
import labyrinth.maze.materials.MaterialGem;
import labyrinth.maze.materials.MaterialPortal;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.materials.PortalObject;
import labyrinth.maze.mazes.MazeColoredMaterial;
import labyrinth.maze.mazes.MazeMaterial;
import labyrinth.maze.mazes.MazeMaterialDefault;
import labyrinth.maze.mazes.MazeView;
import labyrinth.maze.mazes.MazeViewColored;
import labyrinth.maze.mazes.MazeViewDefault;

public class MazeGame extends GameScene implements GameControllers.ControllersListener {
	/**
	 * Running sum of the doubled steps passed to physics. It only drives the gem bobbing, so it
	 * keeps growing while paused.
	 */
	public float cumTime;

	/**
	 * Loaded from preferences in init and written back on each pickup; bonusNumber displays it.
	 */
	private int bonusScore;
	private Number2D bonusNumber;
	/**
	 * Gems still collectible. physics removes a gem once the player touches it, so the list is
	 * empty when all are taken.
	 */
	public ArrayList<MazeGem> bonusesGem = new ArrayList<MazeGem>();

	/**
	 * While true, physics skips player movement and elapsedTime, but gems still bob and can be
	 * collected, and animations still run.
	 */
	public boolean paused = false;
	/**
	 * True while the yes/no dialog replaces the pause buttons.
	 */
	private boolean quit;

	private Sprite2D stickButtonLeft, stickButtonRight, calibrationButton,
			accelerometrButton, pauseButton, exitButton;
	/**
	 * askQuit builds these on its first call; until then they are null.
	 */
	private MazeButton3D noQuit, yesQuit, askQuit;

	/**
	 * Play time in doubled units, reset to 0 at the end of init.
	 */
	protected float elapsedTime = 0;
	/**
	 * Set each unpaused step from the forward check against bridge2. Once true, physics no longer
	 * moves the player.
	 */
	private boolean levelComplite = false;

	private Material defaultMaterial;
	private MaterialSprite materialSprite;
	private MazePlayerMaterial materialPlayer;
	private MazeMaterial materialMaze;
	private MazeView mazeView;

	private MazeModel mazeModel;

	private DirectionLight3D dirLight;

	/**
	 * Directional or point light depending on the level. onDrawFrame moves it every frame to just
	 * below the player's centre.
	 */
	private GLESLight glMainLight;

	/**
	 * bridge1 is the entrance plane the player starts on; a forward collision with bridge2 ends
	 * the level.
	 */
	private GLESObject bridge1, bridge2;

	private ControllerAccelerometer accelerometr;

	/**
	 * With 0, accelerometer movement is added and calibrationButton is shown; the stick buttons
	 * set 1 and 2. The value is persisted through MazePreference.
	 */
	private int controlType;

	/**
	 * Only hands the scene manager to GameScene; all setup waits for init.
	 */
	protected MazeGame(SceneManager sceneManager) {
		super(sceneManager);
	}

	@Override
	public void init(Context context, GLESCamera camera,
			GameControllers gameController, TextureLoader mTextureLoader,
			ResourceManager mResources, ShaderManager shaders) {

		super.init(context, camera, gameController, mTextureLoader, mResources,
				shaders);

		// The saved level is selected in the singleton before MazeModel is built from that
		// singleton.
		LevelGeneration.getInstance().setCurrent(
				MazePreference.getCurrentLevel(context));
		mazeModel = new MazeModel(LevelGeneration.getInstance());

		materialSprite = new MaterialSprite(shaders);
		// A main-light value of 1 gives a directional light. Any other value gives a point light
		// moved 15 units along z.
		if (LevelGeneration.getInstance().getMainLight() == 1)
			glMainLight = new DirectionLight3D(-0.5f, 0.8f, 0.5f);
		else {
			glMainLight = new PointLight3D();
			glMainLight.translateM(0f, 0f, 15f);
		}

		// Fixed light shared by the player and gem materials, independent of glMainLight.
		dirLight = new DirectionLight3D(-0.2f, 0.6f, 0.2f);

		materialPlayer = new MazePlayerMaterial(shaders);
		materialPlayer.setLight(dirLight);
		materialPlayer.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
		materialPlayer.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);

		// The player is created first, then setModel swaps in the ball chosen in preferences
		// through PlayerGeneration.
		player = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), materialPlayer, resources, "player");

		PlayerGeneration.getInstance().setCurrent(MazePreference.getCurrentBall(context));
		((MazePlayer) player).setModel(
				PlayerGeneration.getInstance().getCurrent(), textureLoader,
				resources);

		super.loadSceneFromFile("scene1", glMainLight);

		// A max step of 0.49 keeps a single movement just under the 0.5 radius.
		player.setRadius(0.5f);
		player.setMaxMovement(0.49f);
		player.enableCollision(null);

		camera.setToPlayerDistance(3, 2);

		defaultMaterial = new MaterialNormalMap(shaders);
		((MaterialNormalMap) defaultMaterial).setLight(glMainLight);
		((MaterialNormalMap) defaultMaterial).setMaterialParams(0.1f, 0.1f,
				0.1f, 0.2f, 0.2f, 0.2f);
		((MaterialNormalMap) defaultMaterial).setLightParams(0.9f, 0.9f, 0.9f,
				10.0f);

		// Needs mazeModel, materialSprite, glMainLight and player set above, since it positions
		// the player and builds lit materials.
		this.createMazeWalls();
		
		super.placeControllers();

		bonusScore = MazePreference.getBonusScore(context);
		// bonusNumber is not added to sceneLayer here; onActionsAfter adds it when a collected gem
		// finishes flying to it.
		bonusNumber = new Number2D(textureLoader.getTexture(2),
				materialSprite, bonusScore, 0.3f, 0.3f, Paint.Align.RIGHT);
		bonusNumber.setGeometry(0.7f, 0.3f, 1f);
		// Anchored top right by subtracting its geometry from the screen extents.
		bonusNumber.translateI(camera.glScreenSize[0] - bonusNumber.geometry[0],
				camera.glScreenSize[1] - bonusNumber.geometry[1], 0);

		// 8: accelerometer controller, 4: touch/keys controller
		accelerometr = (ControllerAccelerometer) gameController
				.enableController(8, this);
		accelerometr.setSensitivity(0.2f);
		accelerometr.calibrateNext();
		gameController.enableController(4, this);

		// Read before createPauseMenu, which uses it to decide whether calibrationButton enters
		// the scene.
		controlType = MazePreference.getCurrentControll(context);
		
		createPauseMenu(materialSprite);

		elapsedTime = 0;
	}

	/**
	 * Builds every 2D button from texture 2 using UV rectangles. Only pauseButton, and
	 * calibrationButton when controlType is 0, join sceneLayer here; the four menu buttons wait
	 * for changePause. Each button calls setGeometriByScaling after scaleM, so later offsets use
	 * the scaled size.
	 */
	public void createPauseMenu(MaterialSprite materialSprite) {
		pauseButton = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.156284f, 0.282048f,
						0.218784f, 0.344548f });
		pauseButton.setGUI(true);
		pauseButton.scaleM(0.1f, 0.1f, 1f);
		pauseButton.setGeometriByScaling();
		// Pinned to the top-left corner: x = -screenX + width, y = screenY - height.
		pauseButton.translateI(-camera.glScreenSize[0]
				+ pauseButton.geometry[0], camera.glScreenSize[1]
				- pauseButton.geometry[1], 0f);
		sceneLayer.add(pauseButton);

		calibrationButton = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.3773f, 0.2496f,
						0.5025f, 0.37480003f });
		calibrationButton.setGUI(true);
		calibrationButton.scaleM(0.15f, 0.15f, 1f);
		calibrationButton.setGeometriByScaling();
		// Pinned to the bottom-left corner in the same way.
		calibrationButton.translateI(-camera.glScreenSize[0]
				+ calibrationButton.geometry[0], -camera.glScreenSize[1]
				+ calibrationButton.geometry[1], 0f);
		if (controlType == 0)
			sceneLayer.add(calibrationButton);

		accelerometrButton = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.625054f, 0.314798f,
						1.0f, 0.504637f });
		accelerometrButton.setGUI(true);
		accelerometrButton.scaleM(0.5f, 0.25f, 1f);
		accelerometrButton.setGeometriByScaling();
		// Lifts the row of three control buttons by 30% of their height. The stick buttons sit
		// 1.05 widths to either side of the centred accelerometer button.
		float heightUp = accelerometrButton.geometry[1] * 0.3f;
		accelerometrButton.translateI(0f, heightUp, 0f);

		stickButtonLeft = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.625054f, 0.50031996f,
						1.0f, 0.693679f });
		stickButtonLeft.setGUI(true);
		stickButtonLeft.scaleM(0.5f, 0.25f, 1f);
		stickButtonLeft.setGeometriByScaling();
		stickButtonLeft.translateI(-accelerometrButton.geometry[0] * 1.05f,
				heightUp, 0f);

		stickButtonRight = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.625054f, 0.12532002f,
						1.0f, 0.31867898f });
		stickButtonRight.setGUI(true);
		stickButtonRight.scaleM(0.5f, 0.25f, 1f);
		stickButtonRight.setGeometriByScaling();
		stickButtonRight.translateI(accelerometrButton.geometry[0] * 1.05f,
				heightUp, 0f);
		
		exitButton = new Sprite2D(textureLoader.getTexture(2),
				materialSprite, new float[] { 0.2505f, 0.25f,
						0.3755f, 0.375f });
		exitButton.setGUI(true);
		exitButton.scaleM(0.25f, 0.25f, 1f);
		exitButton.setGeometriByScaling();
		// Placed below that row: with a button height of 0.25, heightUp is 0.075 and the exit y is
		// -0.175.
		exitButton.translateI(
				-exitButton.geometry[0] * 0.1f, -accelerometrButton.geometry[1]
						+ heightUp, 0f);
	}

	/**
	 * Leaving pause first closes an open quit dialog so its 3D buttons do not linger.
	 * calibrationButton comes back only for controlType 0, which onActionsAfter may have just
	 * changed before calling here.
	 */
	protected void changePause() {
		if (paused) {
			if (quit) {
				this.changeQuit();
			}
			paused = false;
			sceneLayer.remove(accelerometrButton);
			sceneLayer.remove(stickButtonLeft);
			sceneLayer.remove(stickButtonRight);
			sceneLayer.remove(exitButton);
			if (controlType == 0)
				sceneLayer.add(calibrationButton);
		} else {
			paused = true;
			sceneLayer.add(accelerometrButton);
			sceneLayer.add(stickButtonLeft);
			sceneLayer.add(stickButtonRight);
			sceneLayer.add(exitButton);
			sceneLayer.remove(calibrationButton);
		}
	}

	@Override
	public void onDrawFrame(float timer) {
		// The same doubled step f feeds physics, drawing and the animation actors.
		super.onDrawFrame(timer);

		float f = timer * 2f;
		physics(f);
		// Runs after physics so the camera follows the position left after collision clamping.
		camera.setByPlayerTranslateRotation(player);

		// Keeps the light at the player's x and z, 0.9 radii below its centre.
		glMainLight.setPositionI(player.position[0],
				player.position[1] - player.getRadius() * 0.9f,
				player.position[2]);
		super.defaultDraw(f);
		
		if (actors.size() > 0) {
			actorsRun(f);
			actorsListener.actionsRun();
		}
	}

	private void physics(float timer) {
		cumTime += timer;
		
		// Oscillates between 0.8 and 1.8. It is written both to element 13, the y translation of
		// the column-major matrix, and to position[1], so the drawn and collision heights agree.
		float bonusY = 1.3f + 0.5f * (float) Math.sin(cumTime);
		Iterator<MazeGem> iterator = bonusesGem.iterator();
		while (iterator.hasNext()) {
			MazeGem each = iterator.next();
			each.mObjectMatrix[13] = bonusY;
			each.position[1] = bonusY;
			if (each.isCollision(player)) {
				// A touched gem is removed and marked collected, and the score is persisted. The
				// gem then becomes a GUI object at (0, -0.4, 1), scaled by 0.4, and flies to the
				// counter. Its tag later makes onActionsAfter show the counter.
				DalmelixSimpleSound.play(0);
				MazePreference.offLevelGem(context, each.modelIndex);
				iterator.remove(); // must use iterator to avoid
									// ConcurrentModificationException

				bonusScore++;
				MazePreference.setBonusScore(context, bonusScore);
				bonusNumber.setNumber(bonusScore);

				each.setGui(true);
				each.setPositionI(0, -0.4f, 1f);
				each.scaleM(0.4f, 0.4f, 0.4f);

				AnimationLinear lineActor = new AnimationLinear(each,
						actorsListener);
				lineActor.setTag("TAG_ANIMATED_BONUS");
				lineActor.moveTo(camera.glScreenSize[0]
						- bonusNumber.geometry[0] * 0.5f, camera.glScreenSize[1]
						- bonusNumber.geometry[1], 1, 1, false);
				actors.add(lineActor);
				lineActor.start();

			}
		}
		if (!paused && !levelComplite) {
			// elapsedTime grows by the doubled step from onDrawFrame, and only while unpaused and
			// unfinished. The result screen gets elapsedTime / 2, so 3 real seconds give 6 here and
			// 3 as the result.
			elapsedTime += timer;
			// Copied before movement so the clamping below can tell which way the player moved,
			// and so the rolling rotation has a reference.
			float oldPosition[] = { player.position[0], player.position[1],
					player.position[2] };

			// Controller movement always applies; accelerometer movement is added on top only for
			// controlType 0.
			player.moveByController(timer, controllers, controlType);
			if (controlType == 0)
				player.moveByAccelerometr(timer, accelerometr);

			// Clears the previous step's flags before this step's checks set new ones.
			player.clearCollisions();
			((MazePlayer) player).collisionPreCalculation(timer);
			
			((MazePlayer) player).isCollisionBackForBridgeOnly(bridge1);
			// Only the forward check against bridge2 sets levelComplite. The bridges are tested on
			// the sides listed here, the maze on all four.
			levelComplite = ((MazePlayer) player).isCollisionForwardForBridgeOnly(bridge2);
			((MazePlayer) player).isCollisionLeftForBridgeOnly(bridge1);
			((MazePlayer) player).isCollisionLeftForBridgeOnly(bridge2);
			((MazePlayer) player).isCollisionLeft(mazeModel);
			((MazePlayer) player).isCollisionRightForBridgeOnly(bridge1);
			((MazePlayer) player).isCollisionRightForBridgeOnly(bridge2);
			((MazePlayer) player).isCollisionRight(mazeModel);
			((MazePlayer) player).isCollisionForward(mazeModel);
			((MazePlayer) player).isCollisionBack(mazeModel);

			// collision flags: 2 left, 1 right, 32 forward, 16 back
			if (player.collision.isCollision(2)
					&& player.position[0] < oldPosition[0])
				player.position[0] = player.collision.xDecrCol;
			// An axis is clamped only when its flag is set and the player moved toward that side.
			// With flag 1 and x going from 3.0 to 3.2, x snaps to xIncrCol; moving away keeps 3.2.
			if (player.collision.isCollision(1)
					&& player.position[0] > oldPosition[0])
				player.position[0] = player.collision.xIncrCol;

			// Forward (flag 32) pairs with decreasing z, so forward is -z, the side where bridge2
			// lies.
			if (player.collision.isCollision(32)
					&& player.position[2] < oldPosition[2])
				player.position[2] = player.collision.zDecrCol;
			if (player.collision.isCollision(16)
					&& player.position[2] > oldPosition[2])
				player.position[2] = player.collision.zIncrCol;

			((MazePlayer) player).addRotationByMovement(oldPosition);

			// Starts the shrink to 0.05. When it ends, onActionsAfter receives the player and
			// opens the results scene.
			if (levelComplite) {
				if (!player.isAnimated) {
					ActorMazePlayerScale clickActor = new ActorMazePlayerScale(
							(MazePlayer) player, actorsListener);
					clickActor.scaleTo(0.05f, 0.05f, 0.05f, 1.0f);
					actors.add(clickActor);
					clickActor.start();
				}
			}
		}

	}

	private void createMazeWalls() {
		// Entrance on the last row and exit on row 0, both in the middle column; width 11 gives
		// column 5.
		mazeModel.addEntrance(mazeModel.height - 1, (int) (mazeModel.width * 0.5f), 6);
		mazeModel.addExit(0, (int) (mazeModel.width * 0.5f), 6);

		// Cells are 2 units wide, so a cell index times 2 gives the world coordinate: column 5
		// maps to x 10.
		bridge1 = new Plane3D(textureLoader.getTexture(5), materialSprite,
				new float[] { 2f, 0f, 12.2f }, false);
		// The depth is (length + 0.1) * 2, and the texture repeats once across and once per length
		// unit along it.
		bridge1.setGeometry(2f, 0.00f, (mazeModel.entranceLenght + 0.1f) * 2f);
		bridge1.translateM(mazeModel.entranceX * 2f, 0f, (mazeModel.height - 1) * 2f);
		((Plane3D) bridge1).setTextureBounds(new float[] { 1f,
				mazeModel.entranceLenght }, null);

		bridge2 = new Plane3D(textureLoader.getTexture(5), materialSprite,
				new float[] { 2f, 0f, 12.2f }, false);
		bridge2.setGeometry(2f, 0f, (mazeModel.exitLenght + 0.1f) * 2f );
		// Placed in front of row 0: with exitLenght 3, z is -8.2 and the depth is 6.2.
		bridge2.translateM(mazeModel.exitX * 2f, 0f, (-mazeModel.exitLenght - 1.1f) * 2f);
		((Plane3D) bridge2).setTextureBounds(new float[] { 1f,
				mazeModel.exitLenght }, null);

		((MazePlayer) player).moveToStart(bridge1.position[0]
				+ bridge1.geometry[0] * 0.5f, player.getRadius(),
				bridge1.position[2] + bridge1.geometry[2] * 0.8f);
		// Snaps the camera to the player before the first frame.
		camera.setByPlayerTranslateRotation(player);

		// World id 1 uses the colored material, view and color skybox. Any other id uses the
		// default ones and a skybox set from the camera projection, finished by
		// initSkyBoxAfterScale after scaling.
		switch (WorldGeneration.getInstance().getCurrent().id) {

		case 1: // colored world
			materialMaze = new MazeColoredMaterial(shaders, glMainLight);
			materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f);
			materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10.0f);

			mazeView = new MazeViewColored(textureLoader.getTexture(1),
				 textureLoader.getTexture(4), textureLoader.getTexture(3),
				 textureLoader.getTexture(5), materialMaze, resources, mazeModel, true);

			mazeView.setLevelParams(LevelGeneration.getInstance().getCurrent());

			sceneLayer.add(mazeView);

			MaterialSkybox materialCM = new MaterialColorSkybox(shaders);
			((MaterialColorSkybox) materialCM).setSkyColor(LevelGeneration.getInstance().getCurrent().skybox);

			Skybox skybox = new Skybox(textureLoader.getTexture(0), materialCM,
					resources, null);
			skybox.scaleM(100f, 100f, 100f);
			sceneLayer.add(skybox);

			break;

		default:
			materialMaze = new MazeMaterialDefault(shaders, glMainLight);
			materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f);
			materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10.0f);
			
			mazeView = new MazeViewDefault(textureLoader.getTexture(1),
					 textureLoader.getTexture(4), textureLoader.getTexture(3),
					 textureLoader.getTexture(5), materialMaze, resources, mazeModel, true);
			
			mazeView.setLevelParams(LevelGeneration.getInstance().getCurrent());

			sceneLayer.add(mazeView);

			MaterialSkybox materialSB = new MaterialSkybox(shaders);

			Skybox skybox1 = new Skybox(textureLoader.getTexture(0),
					materialSB, resources, LevelGeneration.getInstance().getSkyBoxProjection(camera));
			skybox1.scaleM(100f, 100f, 100f);
			LevelGeneration.getInstance().initSkyBoxAfterScale(skybox1);

			sceneLayer.add(skybox1);
		}

		// Runs after the exit is added and the player is placed, since gem 0 uses exitX, exitY and
		// the player's y.
		placeBonuses();

		MaterialPortal materialPortal = new MaterialPortal(shaders);
		PortalObject portal1 = new PortalObject(textureLoader.getTexture(1),
				materialPortal, resources, "portal");
		portal1.setType(1, camera);
		// portal1 sits at bridge1's far end, shifted 2 in x and turned 180 degrees about y;
		// portal2 sits at bridge2's position.
		portal1.translateM(bridge1.position[0] + 2.0f, bridge1.position[1], bridge1.position[2] + bridge1.geometry[2]);
		portal1.rotateM(180f, 0f, 1f, 0f);

		sceneLayer.add(portal1);

		PortalObject portal2 = new PortalObject(textureLoader.getTexture(1),
				materialPortal, resources, "portal");
		portal2.setType(0, camera);
		portal2.translateM(bridge2.position[0], bridge2.position[1], bridge2.position[2]);

		sceneLayer.add(portal2);
	}

	public void placeBonuses() {
		String levelGems = MazePreference.getLevelGems(context);

		MaterialGem materialGem = new MaterialGem(shaders);
		materialGem.setLight(dirLight);
		materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1f, 1f, 1f);
		materialGem.setLightParams(1.0f, 1.0f, 1.0f, 0.8f);

		// Slot 0 sits beside the exit: exitX 5 and exitY 0 give (11, -1).
		float x = mazeModel.exitX * 2.0f + 1.0f;
		float z = mazeModel.exitY * 2.0f - 1.0f;

		// levelGems must hold at least three characters, one per gem slot. 'x' skips a slot;
		// any other character goes through Character.getNumericValue to become the model index.
		if (levelGems.charAt(0) != 'x') {
			MazeGem gem = new MazeGem(textureLoader.getTexture(6),
					materialGem, resources, "gem");
			gem.setModelByIndex(Character.getNumericValue(levelGems.charAt(0)), textureLoader);
			gem.translateI(x, player.position[1], z);

			sceneLayer.add(gem);
			bonusesGem.add(gem);
		}

		if (levelGems.charAt(1) != 'x') {
			// Random cells scaled by 2 plus 1 land mid-cell. Slot 1 counts columns from the left
			// with a 2-row offset; slot 2 counts from column width-1 with a 5-row offset.
			x = MyMath.randomT(2) * 2f + 1f;
			z = (MyMath.randomT(mazeModel.height / 2) + 2) * 2f - 1f;
			
			MazeGem gem = new MazeGem(textureLoader.getTexture(6),
					materialGem, resources, "gem");
			gem.setModelByIndex(Character.getNumericValue(levelGems.charAt(1)), textureLoader);
			gem.translateI(x, gem.position[1], z);

			sceneLayer.add(gem);
			bonusesGem.add(gem);
		}

		if (levelGems.charAt(2) != 'x') {
			x = (mazeModel.width - 1 - MyMath.randomT(2)) * 2f + 1f;
			z = (MyMath.randomT(mazeModel.height / 2) + 5) * 2f - 1f;

			MazeGem gem = new MazeGem(textureLoader.getTexture(3),
					materialGem, resources, "gem");
			gem.setModelByIndex(Character.getNumericValue(levelGems.charAt(2)), textureLoader);
			gem.translateI(x, gem.position[1], z);
			
			sceneLayer.add(gem);
			bonusesGem.add(gem);
		}
	}

	@Override
	public void controllerEnable(Controller controller) {
		
		// Only controller type 4 is handled. Most taps only start an animation, but calibrate and
		// calibrateNext run at once on the tap.
		switch (controller.type) {
		
		case 4: // touch/keys controller

			float position[] = controller.getGlPositions();
			// Tested in every state, so the pause button also closes the menu.
			if (pauseButton.isCollidePoint(position)) {
				this.animateButton(pauseButton);
			}

			if (paused) {
				if (quit) {
					if (noQuit.isCollidePoint(position)) {
						this.animateButton(noQuit);
					}

					if (yesQuit.isCollidePoint(position)) {
						this.animateButton(yesQuit);
					}

				} else {
					if (accelerometrButton.isCollidePoint(position)) {
						accelerometr.calibrate();
						this.animateButton(accelerometrButton);
					}

					if (stickButtonLeft.isCollidePoint(position)) {
						this.animateButton(stickButtonLeft);
					}

					if (stickButtonRight.isCollidePoint(position)) {
						this.animateButton(stickButtonRight);
					}
					
					if (exitButton.isCollidePoint(position)) {
						this.animateButton(exitButton);
					}
				}

			} else {
				if (controlType == 0) {
					if (calibrationButton.isCollidePoint(position)) {
						this.animateButton(calibrationButton);
						accelerometr.calibrateNext();
					}
				}
			}

			break;
		}
	}

	@Override
	public void controllerDisable(Controller controller) {
	}

	/**
	 * The isAnimated guard stops repeated taps from stacking actors, so onActionsAfter fires once
	 * per finished click.
	 */
	public void animateButton(GLESObject button) {
		if (!button.isAnimated()) {
			AnimationClickButton clickActor = new AnimationClickButton(button,
					actorsListener);
			clickActor.scaleTo(0.5f, 0.5f, 1.0f, 2);
			actors.add(clickActor);
			clickActor.start();
		}
	}

	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Dispatches on object identity. The control buttons set controlType, persist it, then
		// call changePause, which closes the menu.
		if (obj == pauseButton)
			this.changePause();
		else if (obj == stickButtonLeft) {
			controlType = 1;
			MazePreference.setCurrentControll(context,
					controlType);
			this.changePause();
		} else if (obj == stickButtonRight) {
			controlType = 2;
			MazePreference.setCurrentControll(context,
					controlType);
			this.changePause();
		} else if (obj == accelerometrButton) {
			controlType = 0;
			MazePreference.setCurrentControll(context,
					controlType);
			this.changePause();
		} else if (obj == exitButton || obj == yesQuit) {
			// The exit button and the yes button both return to the main menu and then request an
			// interstitial.
			sceneManager.onSceneExit(this, "MAIN_MENU_TAG");
			((MazeSceneManager)sceneManager).showInterstitial(context);
		} else if (obj == player) {
			((MazeSceneManager) sceneManager).resultLevelTime = elapsedTime / 2;
			sceneManager.onSceneExit(this, "TAG_MAZE_RESULTS");
		} else if (tag == "TAG_ANIMATED_BONUS") {
			// When the gem's fly-in ends, the gem and the counter pulse and the counter is shown.
			// The gem's tagged pulse then removes both.
			showBonusScore(obj);
			sceneLayer.add(bonusNumber);
		} else if (tag == "TAG_ANIMATED_BONUS_BUTTON") {
			sceneLayer.remove(obj);
			sceneLayer.remove(bonusNumber);
		} else if (obj == noQuit) {
			// Closes the dialog, then the pause menu, returning to play.
			this.changeQuit();
			this.changePause();
		}
	}

	/**
	 * Only the gem's actor is tagged; the counter pulse is untagged and starts only if the counter
	 * is not already animating.
	 */
	private void showBonusScore(GLESObject obj) {
		AnimationClickButton clickActor = new AnimationClickButton(obj,
				actorsListener);
		clickActor.setTag("TAG_ANIMATED_BONUS_BUTTON");
		clickActor.scaleTo(0.5f, 0.5f, 1.0f, 1);
		actors.add(clickActor);
		clickActor.start();

		if (!bonusNumber.isAnimated()) {
			AnimationClickButton clickActor1 = new AnimationClickButton(
					bonusNumber, actorsListener);
			clickActor1.scaleTo(0.5f, 0.5f, 1.0f, 1);
			actors.add(clickActor1);
			clickActor1.start();
		}
	}

	/**
	 * The dialog is built on the first call, with its own light and one material shared by all
	 * three buttons. The prompt sits at y 0.4, yes at x -0.5 and 0.75 lower, and no mirrored at x
	 * 0.5. The trailing changeQuit toggles, so a call while quit is true closes the dialog.
	 */
	public void askQuit() {
		if (yesQuit == null) {

			DirectionLight3D mdirLight = new DirectionLight3D(-0.5f, 0f, 1f);

			MazePlayerMaterial mmaterial = new MazePlayerMaterial(shaders);
			mmaterial.setLight(mdirLight);
			mmaterial.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
			mmaterial.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);

			askQuit = new MazeButton3D(textureLoader.getTexture(1),
					textureLoader.getTexture(4), mmaterial, resources, "quit");
			askQuit.setGui(true);
			askQuit.setModel(mazeView.uoffset, mazeView.voffset);
			askQuit.setGeometry(0.8f, 0.4f, 0.1f);
			askQuit.rotateM(10f, 1f, -1f, 0f);
			askQuit.scaleM(0.5f, 0.5f, 1f);
			askQuit.setPositionI(
					0,
					0.4f,
					1f);

			yesQuit = new MazeButton3D(textureLoader.getTexture(1),
					textureLoader.getTexture(4), mmaterial, resources,
					"yes_object");
			yesQuit.setGui(true);
			yesQuit.setModel(mazeView.uoffset, mazeView.voffset);
			yesQuit.setGeometry(0.8f, 0.4f, 0.1f);
			yesQuit.rotateM(10f, 1f, -1f, 0f);
			yesQuit.scaleM(0.5f, 0.5f, 1f);
			yesQuit.setPositionI(
					-0.5f,
					askQuit.position[1] - 0.75f,
					1f);

			noQuit = new MazeButton3D(textureLoader.getTexture(1),
					textureLoader.getTexture(4), mmaterial, resources,
					"no_object");
			noQuit.setGui(true);
			noQuit.setModel(mazeView.uoffset, mazeView.voffset);
			noQuit.setGeometry(0.8f, 0.4f, 0.1f);
			noQuit.rotateM(10f, 1f, -1f, 0f);
			noQuit.scaleM(0.5f, 0.5f, 1f);
			noQuit.setPositionI(
					-yesQuit.position[0],
					yesQuit.position[1],
					yesQuit.position[2]);

		}

		this.changeQuit();
	}

	/**
	 * Swaps the four pause buttons with the three dialog buttons; paused is left unchanged.
	 */
	public void changeQuit() {
		if (quit) {
			quit = false;
			sceneLayer.add(accelerometrButton);
			sceneLayer.add(stickButtonLeft);
			sceneLayer.add(stickButtonRight);
			sceneLayer.add(exitButton);

			sceneLayer.remove(yesQuit);
			sceneLayer.remove(noQuit);
			sceneLayer.remove(askQuit);
		} else {
			quit = true;
			sceneLayer.remove(accelerometrButton);
			sceneLayer.remove(stickButtonLeft);
			sceneLayer.remove(stickButtonRight);
			sceneLayer.remove(exitButton);

			sceneLayer.add(yesQuit);
			sceneLayer.add(noQuit);
			sceneLayer.add(askQuit);
		}
	}
}
