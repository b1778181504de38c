/*
 * Runs a zig-zag run scene in which the ball moves on its own along -Z or -X, and each type-4
 * controller press swaps the axis. ZigZagModel reports whether the ball is still on the path and
 * calls back with the score, portal hits, direction resets and new cubes. init builds the lights,
 * player, maze view, skybox, portal, particles and HUD, then calls changePause, so the scene opens
 * paused. Each frame onDrawFrame runs physics, which bobs and collects gems, moves the ball and
 * handles the fall, reset or win. Finished animations come back through onActionsAfter, which
 * pauses or resumes, exits, starts a purchase or opens results.
 */
package labyrinth.maze.zigzag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;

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
import dalmelix.gles.materials.MaterialFont;
import dalmelix.gles.materials.MaterialNormalMap;
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.materials.MaterialSprite;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Number2D;
import dalmelix.gles.objects.Skybox;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;
import java.util.Iterator;

import labyrinth.d3D.maze.ActorMazePlayerScale;
import labyrinth.d3D.maze.AdTypes;
import labyrinth.d3D.maze.DalmelixSimpleSound;
import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazeGem;
import labyrinth.d3D.maze.MazePlayer;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.d3D.maze.R;
import labyrinth.d3D.maze.WorldGeneration;
import labyrinth.maze.materials.MaterialColorSkybox;
import labyrinth.maze.materials.MaterialGem;
import labyrinth.maze.materials.MaterialPortal;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.materials.PortalObject;
import labyrinth.maze.mazes.MazeColoredMaterial;
import labyrinth.maze.mazes.MazeMaterial;
import labyrinth.maze.mazes.MazeMaterialDefault;
import labyrinth.maze.menu.WorldView;

/**
 * Implements both listener interfaces, so the controller system and the ZigZagModel built in init
 * both call back into this scene.
 */
public class ZigZag extends GameScene implements GameControllers.ControllersListener, ZigZagModel.ZigZagModelListener {
	
	private MazeMaterial			materialMaze;
	private MazePlayerMaterial 		materialPlayer;
	
	/**
	 * Each white text has a black twin one font size larger, drawn slightly lower and at z -0.01
	 * as a shadow; the dark copy is always added to the layer before the white one.
	 */
	private Font2D tapToStart, bestScoreText, tapToStartDark, bestScoreTextDark;
	/**
	 * Last score reported by onScoreChanged; the pause menu shows it only when it is above zero.
	 */
	private int 	lastScore;
	/**
	 * Set when the model reports the ball has left the path; physics then makes the ball fall
	 * until it drops below y -10.
	 */
	private boolean gameOver = false;
	/**
	 * Set by portalCollision; once the fall passes -10 it makes physics play the scale-out ending
	 * instead of resetting the run.
	 */
	private boolean win = false;
	/**
	 * Keeps the portal to one placement per scene; init starts it true when the next level is
	 * already unlocked, so no portal appears then.
	 */
	private boolean portalPlaced = false;
	/**
	 * Stops one press from swapping direction more than once; controllerEnable sets it, while
	 * controllerDisable and changePause clear it.
	 */
	private boolean touchEnabled = false;
	private boolean isAdFree = false;
	public boolean paused = false;
	private boolean levelComplite = false;
	/**
	 * Gems still in the world and not yet collected; physics bobs each one and takes it out of the
	 * list on pickup.
	 */
	public ArrayList<MazeGem> bonusesGem = new ArrayList<MazeGem>();
	protected float elapsedTime = 0;
	// direction codes: 8 moves along -Z, 2 moves along -X
	int 	currentDirection = 8;
	float 	zigSpeed = 5;
	int zigZagWidth , controlType;
	/**
	 * While paused, the tap-to-start text blinks by stepping its alpha 0.01 per frame between 0
	 * and 1.
	 */
	float tapAlpha = 1, alphaDelta = 0.01f;
	private Material defaultMaterial;
	private DirectionLight3D dirLight;
	private GLESLight glMainLight;
	private ZigZagModel zigZagModel;
	private Sprite2D pauseButton, exitButton, noadsButton;
	private MaterialSprite materialSprite;
	private Number2D bonusNumber;
	private int bonusScore;
	private MazeButton3D portalFrame;
	private PortalObject portal;
	private ControllerAccelerometer accelerometr;
	private WorldView particle1,particle2;

	public ZigZag(SceneManager sceneManager) {
		super(sceneManager);
		
	}
	/**
	 * Sum of the doubled frame times; it drives the sine that makes the gems bob.
	 */
	public float cumTime;
	@Override
	public void init(Context context, GLESCamera camera,
			GameControllers gameController, TextureLoader mTextureLoader, ResourceManager mResources, ShaderManager shaders) {
		super.init(context, camera, gameController, mTextureLoader, mResources, shaders);
		
		textureLoader.getTexture(8).reBind(GLES20.GL_TEXTURE0+5);
		// The current level comes from preferences before the model is built and before the width
		// and main light are read from LevelGeneration.
		LevelGeneration.getInstance().setCurrent(MazePreference.getCurrentLevel(context));
		
		zigZagModel = new ZigZagModel(resources, this);
		// Score at which onScoreChanged places the portal.
		zigZagWidth = LevelGeneration.getInstance().getWidth();
		
		materialSprite = new MaterialSprite(shaders);
		
		// Light type 1 gives a fixed direction light; any other value gives a point light, which
		// onDrawFrame then moves under the ball every frame.
		if (LevelGeneration.getInstance().getMainLight()==1){
			glMainLight = new DirectionLight3D(-0.5f, 0.8f, 0.5f);
		} else {
			glMainLight = new PointLight3D();
			glMainLight.translateM(0, 0, 15);
		}
		
		// A second direction light, used by the player and gem materials but not by the maze.
		dirLight = new DirectionLight3D(-0.5f, 1f, 0.0f);

		materialPlayer = new MazePlayerMaterial(shaders);
		materialPlayer.setLight(dirLight);
		materialPlayer.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
		materialPlayer.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
		player = new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7), materialPlayer, resources, "player");
		PlayerGeneration.getInstance().setCurrent(MazePreference.getCurrentBall(context));
		((MazePlayer) player).setModel(PlayerGeneration.getInstance().getCurrent(), textureLoader, resources);
		super.loadSceneFromFile("scene1", glMainLight);
		
		// A max movement of 0.49 is just under the 0.5 radius.
		player.setRadius(0.5f);
		player.setMaxMovement(0.49f);
		player.enableCollision(null);
		((MazePlayer)player).rotateI(45, 0, 1, 0);
		camera.setToPlayerDistance(3, 2);
		
		defaultMaterial = new MaterialNormalMap(shaders);
		((MaterialNormalMap)defaultMaterial).setLight(glMainLight);
		((MaterialNormalMap)defaultMaterial).setMaterialParams(0.1f, 0.1f, 0.1f,0.2f,0.2f,0.2f);
		((MaterialNormalMap)defaultMaterial).setLightParams(0.9f, 0.9f, 0.9f, 10.f);
        
		// Must come after the player, glMainLight and materialPlayer exist: it moves the player to
		// the start, lights the maze with glMainLight and gives materialPlayer to the portal
		// frame.
		createMazeWalls();
		
		super.placeControllers();
		
		bonusScore = MazePreference.getBonusScore(context);
		// Shows the saved bonus total and anchors it to the top-right corner by taking its
		// geometry away from the screen extents.
		bonusNumber = new Number2D(textureLoader.getTexture(2), materialSprite, bonusScore, 0.3f, 0.3f, Paint.Align.RIGHT);
		bonusNumber.setGeometry(0.7f, 0.3f, 1f);
		bonusNumber.translateI(camera.glScreenSize[0]-bonusNumber.geometry[0], camera.glScreenSize[1]-bonusNumber.geometry[1], 0);
		
		// The accelerometer is type 8; calibrateNext is called again each time the paused screen
		// is pressed.
		accelerometr = (ControllerAccelerometer)gameController.enableController(8, this);
		accelerometr.setSensitivity(0.2f);
		accelerometr.calibrateNext();

		gameController.enableController(4, this);
		controlType = MazePreference.getCurrentControll(context);

		createPauseMenu(materialSprite);
		
		elapsedTime = 0;
		// When this is true, onScoreChanged never places the portal.
		portalPlaced = LevelGeneration.getInstance().isNextUnlocked(context);

		// paused is still false here, so this call enters the paused state and shows the menu.
		changePause();
	}
	
	/**
	 * Cuts the sprites from texture 2 by UV rectangles. Only the pause button joins the layer
	 * here; changePause adds and removes the other buttons and texts.
	 */
	public void createPauseMenu(MaterialSprite materialSprite){
		pauseButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.156284f, 0.282048f, 0.218784f, 0.344548f});
		pauseButton.setGUI(true);
		pauseButton.scaleM(0.1f, 0.1f, 1.0f);
		pauseButton.setGeometriByScaling();
		pauseButton.translateI(-camera.glScreenSize[0]+pauseButton.geometry[0], camera.glScreenSize[1]-pauseButton.geometry[1], 0);
		sceneLayer.add(pauseButton);

		exitButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.2505f, 0.25f, 0.3755f, 0.375f});
		exitButton.setGUI(true);
		exitButton.scaleM(0.15f, 0.15f, 1.0f);
		exitButton.setGeometriByScaling();
		exitButton.translateI(camera.glScreenSize[0]-exitButton.geometry[0], -camera.glScreenSize[1]+exitButton.geometry[1], 0);

		noadsButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.5005f, 0.25f, 0.6255f, 0.375f});
		noadsButton.setGUI(true);
		noadsButton.scaleM(0.14f, 0.14f, 1.0f);
		noadsButton.setGeometriByScaling();
		// Sits to the left of the exit button, two exit-geometry widths away, on the same row.
		noadsButton.translateI(exitButton.position[0] - exitButton.geometry[0]*2, exitButton.position[1] , 0);
		
		MaterialFont materialFont = new MaterialFont(shaders);
		tapToStart = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.tapToStart), 35);
		tapToStart.setColor(Color.WHITE);
		tapToStart.translateM(0,0.2f,0);
		tapToStartDark = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.tapToStart), 36);
		tapToStartDark.setColor(Color.BLACK);
		tapToStartDark.translateM(0,0.18f,-0.01f);
		// Starts with no text; changePause fills it in when a best score exists.
		bestScoreText = new Font2D(textureLoader.getTexture(8), materialFont, null, 35);
		bestScoreText.setColor(Color.WHITE);
		bestScoreText.translateM(0,0,0);
		bestScoreTextDark = new Font2D(textureLoader.getTexture(8), materialFont, null, 36);
		bestScoreTextDark.setColor(Color.BLACK);
		bestScoreTextDark.translateM(0,-0.02f,-0.01f);
		
	}
	/**
	 * Swaps between paused and running. Resuming removes every menu item and the score number.
	 * Pausing first removes bonusNumber so that it is never added twice, then adds it back only
	 * when lastScore is above zero.
	 */
	public void changePause(){
		touchEnabled = false;
		if (paused){
			paused = false;
			sceneLayer.remove(tapToStart);
			sceneLayer.remove(tapToStartDark);
			sceneLayer.remove(exitButton);
			sceneLayer.remove(bestScoreText);
			sceneLayer.remove(bestScoreTextDark);
			sceneLayer.remove(bonusNumber);
			sceneLayer.remove(noadsButton);
			
		} else {
			sceneLayer.remove(bonusNumber);
			paused = true;
			sceneLayer.add(tapToStartDark);
			sceneLayer.add(tapToStart);
			sceneLayer.add(exitButton);
			// The ad type is read again on every pause, so a purchase made during the scene hides
			// the no-ads button the next time the game pauses.
			isAdFree = (MazePreference.getAdType(context)== AdTypes.AD_FREE);
			if (!isAdFree){
				sceneLayer.add(noadsButton);
			}
			int bestScore = MazePreference.getZigZagScore(context);
			// The best-score line is shown only after a score above zero has been saved.
			if (bestScore >0){
				bestScoreText.setText(context.getResources().getString(R.string.bestScore)+" : " + bestScore);
				bestScoreTextDark.setText(context.getResources().getString(R.string.bestScore)+" : " + bestScore);
				sceneLayer.add(bestScoreTextDark);
				sceneLayer.add(bestScoreText);
			}
			if (lastScore>0){
				bonusNumber.setNumber(lastScore);
				sceneLayer.add(bonusNumber);
			}
		}
	}
	@Override
	public void onDrawFrame(float timer) {
		super.onDrawFrame(timer);
		// Doubling the time step makes physics, drawing and every animation run at twice the frame
		// time.
		timer*=2;
		physics(timer);



		camera.setByPlayerTranslateRotation(player);
		// Keeps the main light just under the ball's centre, at 0.9 of its radius below, so a
		// point light follows the ball.
		glMainLight.setPositionI(player.position[0], player.position[1]-player.getRadius()*0.9f, player.position[2]);
		super.defaultDraw(timer);
		// Actors are run only when at least one exists.
		if (actors.size()>0){
			actorsRun(timer);
			actorsListener.actionsRun();
		}
	}
	
	/**
	 * The gems bob on every frame, even while paused; the ball moves, falls and resets only while
	 * running. While paused, the else branch blinks the start text instead.
	 */
	private void physics(float timer) {
		cumTime+=timer;
		// Height runs from 0.8 to 1.8; for example, cumTime = π/2 gives 1.3 + 0.5 = 1.8.
		float bonusUp = 1.3f+0.5f*(float)Math.sin(cumTime);
		if (bonusesGem.size()>0){
			Iterator<MazeGem> bIter = bonusesGem.iterator();
			while (bIter.hasNext()) {
				MazeGem mazeGem = bIter.next();
				// Element 13 of the object matrix is the Y translation, so the drawn height and
				// position[1] stay in step.
				mazeGem.mObjectMatrix[13]=bonusUp;
				mazeGem.position[1]=bonusUp;
				if (mazeGem.isCollision(player)){
					DalmelixSimpleSound.play(0);
					MazePreference.offLevelGem(context, mazeGem.modelIndex);
					// Removing through the iterator is required here, because removing from the
					// list inside the loop would break the iteration.
					bIter.remove();
					bonusScore++;
					MazePreference.setBonusScore(context, bonusScore);
					bonusNumber.setNumber(bonusScore);
					// The collected gem turns into a GUI object and flies to the bonus counter;
					// onActionsAfter takes it off the layer by its tag once it arrives.
					mazeGem.setGui(true);
					mazeGem.setPositionI(0, -0.4f, 1);
					mazeGem.scaleM(0.4f, 0.4f, 0.4f);
					AnimationLinear lineActor = new AnimationLinear(mazeGem, actorsListener);
					lineActor.setTag("TAG_ANIMATED_BONUS");
					lineActor.moveTo(camera.glScreenSize[0]-bonusNumber.geometry[0]*0.5f, camera.glScreenSize[1]-bonusNumber.geometry[1], 1, 1, false);
					actors.add(lineActor);
					lineActor.start();
				}
			}
		}
		if (!paused && !levelComplite){
			elapsedTime+=timer;
			// The position is copied before the move so that addRotationByMovement can roll the
			// ball by how far it moved.
			float oPos[] = new float[]{player.position[0], player.position[1], player.position[2]};
			switch (currentDirection) {
			case 8:{
				// With a doubled timer of 0.032 and zigSpeed 5, the ball moves 0.16 units along -Z
				// in this frame.
				player.translateM(0, 0, -timer*zigSpeed);
			};break;
			case 2:{
				player.translateM(-timer*zigSpeed, 0, 0);
			};break;
			}
			if (!gameOver){
				// A false result means the ball is off the path; the best score is saved only when
				// this run beat it.
				if (!zigZagModel.isCollision(player)){
					gameOver = true;
					if (MazePreference.getZigZagScore(context)<zigZagModel.getScore()){
						MazePreference.setZigZagScore(context, zigZagModel.getScore());
					}
				}
			} else {
				// The ball falls 3 units per time unit while it keeps its sideways motion.
				player.moveUp(-timer*3);
				if (player.position[1]<-10){
					if (win){
						// The isAnimated check stops a new scale actor from starting on each
						// frame; the end of the animation on the player leads to results in
						// onActionsAfter.
						if (!player.isAnimated){
							ActorMazePlayerScale clickActor = new ActorMazePlayerScale((MazePlayer)player,actorsListener);
							clickActor.scaleTo(0.05f, 0.05f, 0.05f, 1);
							actors.add(clickActor);
							clickActor.start();
						}
					} else {
						// A reset puts the ball back at the start and runs one collision check
						// whose result is not used; it then clears gameOver, pauses the game and
						// checks the interstitial counter.
						zigZagModel.movePlayerToStart((MazePlayer)player);
						zigZagModel.isCollision(player);
						gameOver = false;
						changePause();
						canShowAds();
					}
					
				}
			}
			((MazePlayer)player).addRotationByMovement(oPos);
			if (levelComplite){
				if (!player.isAnimated){
					ActorMazePlayerScale clickActor = new ActorMazePlayerScale((MazePlayer)player,actorsListener);
					clickActor.scaleTo(0.05f, 0.05f, 0.05f, 1);
					actors.add(clickActor);
					clickActor.start();
				}

			}
			
		} else {
			tapAlpha += alphaDelta;
			// When a step takes alpha past 0 or 1, the sign flips and the step is undone; for
			// example 1.0 + 0.01 = 1.01, so the delta becomes -0.01 and alpha goes back to 1.0.
			if (tapAlpha < 0 || tapAlpha >1){
				alphaDelta *= -1;
				tapAlpha += alphaDelta;
			}
			tapToStart.setAlpha(tapAlpha);
			tapToStartDark.setAlpha(tapAlpha);
			
		}
	}
	private void canShowAds() {
		((MazeSceneManager)sceneManager).showInterstitialIfCounter(context);
	}
	/**
	 * World 17 uses the colored maze material and a plain-color skybox set from the level's sky
	 * colour. Every other world uses the default material and a textured skybox, which gets the
	 * level's projection and is set up again after it is scaled.
	 */
	private void createMazeWalls() {
		ZigZagView mazeView;
		
		zigZagModel.movePlayerToStart((MazePlayer)player);
		camera.setByPlayerTranslateRotation(player);
		
		switch (WorldGeneration.getInstance().getCurrent().id) {
		case 17:{
			materialMaze = new MazeColoredMaterial(shaders, glMainLight);
			materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f,0.2f,0.2f,0.2f);
			materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10.f);
			mazeView = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4),
					materialMaze, zigZagModel);
			mazeView.setLevelParams(LevelGeneration.getInstance().getCurrent());
			sceneLayer.add(mazeView);
			
			MaterialSkybox materialSkybox = new MaterialColorSkybox(shaders);
			((MaterialColorSkybox)materialSkybox).setSkyColor(LevelGeneration.getInstance().getCurrent().skybox);
			Skybox skybox = new Skybox(textureLoader.getTexture(0), materialSkybox, resources, null);
			skybox.scaleM(100, 100, 100);
			sceneLayer.add(skybox);
			
			
		};break;
		default:{

			materialMaze = new MazeMaterialDefault(shaders,glMainLight);
			materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f,0.2f,0.2f,0.2f);
			materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10.f);

			mazeView = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4),
					materialMaze, zigZagModel);
			mazeView.setLevelParams(LevelGeneration.getInstance().getCurrent());
			sceneLayer.add(mazeView);
			

			MaterialSkybox materialSkybox = new MaterialSkybox(shaders);
			Skybox skybox = new Skybox(textureLoader.getTexture(0), materialSkybox, resources, LevelGeneration.getInstance().getSkyBoxProjection(camera));
			skybox.scaleM(100, 100, 100);
			LevelGeneration.getInstance().initSkyBoxAfterScale(skybox);
			sceneLayer.add(skybox);

			
			
		}
		
		

		
		};
		MaterialPortal materialPortal = new MaterialPortal(shaders);
		portal = new PortalObject(textureLoader.getTexture(1), materialPortal, resources, "portal");
		// The portal and its frame are built here, but they are added to the layer only when
		// onScoreChanged places them.
		portal.setType(0, camera);
		
		portalFrame = new MazeButton3D(textureLoader.getTexture(1),textureLoader.getTexture(4), materialPlayer, resources, "portalram"); 
		// The frame is placed at the portal's position, so portal must be set up before this
		// line.
		portalFrame.translateM(portal.position[0], portal.position[1], portal.position[2]);
		// Uses the maze view's texture offsets, which works because both switch branches assign
		// mazeView.
		portalFrame.setModel(mazeView.uoffset, mazeView.voffset);
		
		// Both particles start far away at -100 until newCubesAdded animates one of them; having
		// two lets a second drop begin while the first is still moving.
		particle1 = new WorldView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, resources, "zigzagparticle");
		particle1.setLevelParams(LevelGeneration.getInstance().getCurrent());
		particle1.setPositionI(-100, -100, -100);
		sceneLayer.add(particle1);
		
		particle2 = new WorldView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, resources, "zigzagparticle");
		particle2.setLevelParams(LevelGeneration.getInstance().getCurrent());
		particle2.setPositionI(-100, -100, -100);
		sceneLayer.add(particle2);
		
	}
	public void placeBonuses(int index){
		String levelGems = MazePreference.getLevelGems(context);

		MaterialGem materialGem = new MaterialGem(shaders);
		materialGem.setLight(dirLight);
		materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1f, 1f, 1f);;
		materialGem.setLightParams(1f, 1f, 1f, 0.8f);
		// An 'x' marks a gem already taken (see offLevelGem on pickup). Any other character is a
		// digit that picks the gem model. levelGems needs more than index characters or charAt
		// throws.
		if (levelGems.charAt(index)!='x'){	
			MazeGem bonus = new MazeGem(textureLoader.getTexture(6), materialGem, resources, "gem");
			bonus.setModelByIndex(Character.getNumericValue(levelGems.charAt(index)), textureLoader);
			// The gem starts at the ball's height before the model sets its position on the path.
			bonus.position[1] = player.position[1];
			
			zigZagModel.setBonusPosition(bonus);
			sceneLayer.add(bonus);
			bonusesGem.add(bonus);
		}
	}
	@Override
	public void controllerEnable(Controller controller) {
		// Only type-4 events are handled. The pause button is checked first in every state.
		switch (controller.type) {
		case 4:{
			float cPos[] = controller.getGlPositions();
			if (pauseButton.isCollidePoint(cPos)){
		
				animateButton(pauseButton);
				
			} else if (paused){
				if (exitButton.isCollidePoint(cPos)){
					
					animateButton(exitButton);
				} else if (!isAdFree && noadsButton.isCollidePoint(cPos)){
					animateButton(noadsButton);
				} else {
					// A paused press outside the buttons animates both start texts and
					// recalibrates the accelerometer; the game resumes only when the tapToStart
					// animation ends in onActionsAfter.
					animateButton(tapToStartDark);
					animateButton(tapToStart);
					accelerometr.calibrateNext();
				}
			} else {
				// While running, a press swaps the direction between 8 and 2 once; after the ball
				// leaves the path, presses do nothing.
				if (!touchEnabled && !gameOver){
					switch (currentDirection) {
					case 8: currentDirection = 2;break;
					case 2: currentDirection = 8;break;
					}
					touchEnabled = true;
				}
			}
			} break;
		}
	};
	@Override
	public void controllerDisable(Controller controller) {
		touchEnabled = false;
		
	};
	public void animateButton(GLESObject button){
		
		// A button that is already animating does not get a second click animation.
		if (!button.isAnimated()){
			AnimationClickButton clickActor = new AnimationClickButton(button,actorsListener);
			clickActor.scaleTo(0.5f, 0.5f, 1, 2);
			actors.add(clickActor);
			clickActor.start();
		}
	};
	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Objects are matched by identity, and the last two cases by tag. The player case sends
		// the saved best score to the results screen as resultLevelTime.
		if (obj == pauseButton){
			changePause();
		} else if (obj == tapToStart){
			changePause();
		} else if (obj == exitButton){
			
			sceneManager.onSceneExit(this, "MAIN_MENU_TAG");
		} else 	if (obj == noadsButton){   
			((MazeSceneManager)sceneManager).purchaseAdFree();
		} else if (obj == player){
			((MazeSceneManager)sceneManager).resultLevelTime = MazePreference.getZigZagScore(context);
			sceneManager.onSceneExit(this, "TAG_MAZE_RESULTS");
		} else if (tag == "TAG_ANIMATED_BONUS"){
			sceneLayer.remove(obj);
		} else if (tag == "TAG_ANIMATED_SCORE"){
			// While paused the score number stays on screen as the last score; it is removed after
			// its pulse only while running.
			if (!paused){
				sceneLayer.remove(obj);
			}
		}
		
		
	};
	private void showScore(GLESObject obj){
		// When the number is already pulsing, nothing is added or started, so quick score changes
		// only change the digits.
		if (!bonusNumber.isAnimated()){
			sceneLayer.add(bonusNumber);
			AnimationClickButton clickActor = new AnimationClickButton(bonusNumber,actorsListener);
			clickActor.setTag("TAG_ANIMATED_SCORE");
			clickActor.scaleTo(0.5f, 0.5f, 1, 1);
			actors.add(clickActor);
			clickActor.start();
		}
	}
	@Override
	public void destroy() {
		// Moves texture 8 to slot 7 and rebinds texture 5 before the base class cleans up.
		textureLoader.getTexture(8).setSlot(GLES20.GL_TEXTURE0+7);
		
		textureLoader.getTexture(5).reBind();
		
		super.destroy();
		
	}
	@Override
	public void onScoreChanged(int score) {
		lastScore = score;
		bonusNumber.setNumber(score);
		showScore(bonusNumber);
		
		// The portal appears once, when the score first reaches the maze width; with a width of 20
		// it is placed at score 20.
		if (!portalPlaced && score>=zigZagWidth){
			portalPlaced = true;
			zigZagModel.setPortalPosition(portal, portalFrame);
			sceneLayerAdd(portal,portalFrame);
		}
		// Exact matches only: gems come from levelGems positions 0, 1 and 2 at scores 50, 100 and
		// 200.
		switch (score) {
		case 50:
			placeBonuses(0);
			break;
		case 100:
			placeBonuses(1);
			break;
		case 200:
			placeBonuses(2);
			break;

		default:
			break;
		}
	}
	@Override
	public void portalCollision() {

		// This only marks the win; the ending starts after gameOver is set and the ball has fallen
		// below -10.
		sceneLayerRemove(portal,portalFrame);
		win = true;
	}
	@Override
	public void setBaseDirection(int direction) {
		currentDirection = direction;
	}
	@Override
	public void newCubesAdded(int x, int y, int z) {
		// Uses particle1 unless it is still animating, and particle2 then.
		WorldView particle = particle1;
		if (particle.isAnimated()){
			particle = particle2;
		}
		// Grid x maps to world X and grid y to world Z, at 2 units per cell; for example, cell
		// (3,5) drops from (6,25,10) to (6,2,10).
		particle.setPositionI(x*2.0f, 25, y*2.0f);
		AnimationLinear lineActor = new AnimationLinear(particle, actorsListener);
		lineActor.setReturnToStart(true);
		lineActor.moveTo(x*2.0f, 2, y*2.0f, 40,false);
		actors.add(lineActor);
		lineActor.start();
	}
	
}
