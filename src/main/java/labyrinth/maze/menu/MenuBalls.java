/*
 * Runs the ball-selection menu: six ball models sit in a row in front of the camera, spaced one
 * camera-right vector apart, with the current selection in the centre. The arrow sprites slide the
 * whole row one step with linear animations and move the PlayerGeneration index. When player6's
 * slide animation ends, placeBalls rebuilds every model and position around the new current ball.
 * The centre ball shows either a play button, if unlocked, or an unlock button, and finished
 * animations route to the worlds or unlock menu. init must run before placeMenu, because placeMenu
 * and placeBalls use the objects it builds.
 */
package labyrinth.maze.menu;

import android.content.Context;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazePlayer;
import labyrinth.d3D.maze.PlayerGeneration;

public class MenuBalls extends MenuListener {

	/**
	 * Centre ball, the one the selection refers to. placeBalls places player2 and player4 one and
	 * two steps to the left, player3 and player5 one and two steps to the right, and player6 three
	 * steps right. During a slide player6 is moved to whichever side the incoming ball comes from.
	 */
	public MazePlayer player1;
	private MazePlayer player2, player3, player4, player5, player6;
	/**
	 * Both buttons share one position; placeBalls keeps only one of them in the scene at a time,
	 * depending on whether the centre ball is unlocked.
	 */
	private MazeButton3D unlockButton, selectBallPlayButton;

	private Sprite2D selectLeftBallButton;
	private Sprite2D selectRightBallButton;
	/**
	 * Invisible-region centre sprite: it is only made clickable when the centre ball is unlocked,
	 * so tapping the middle of the screen starts play.
	 */
	private Sprite2D selectCenterBallButton;
	public Sprite2D lockedButton1; // ball 1
	private Sprite2D lockedButton2; // ball 2
	private Sprite2D lockedButton3; // ball 3
	/**
	 * Not tied to one ball: placeBalls attaches it to player6, while slides attach it to player5
	 * or player4.
	 */
	private Sprite2D lockedButton4; // ball 6

	/**
	 * Set only by placeBalls, and only when the centre ball is unlocked; onDrawFrame spins player1
	 * while it is true.
	 */
	private boolean needRotatePlayer1 = false;

	public MenuBalls(MenuManager manager) {
		super(manager);
	}

	@Override
	public void init(Context context, GLESCamera camera,
			GameControllers gameController, TextureLoader textureLoader, ResourceManager resourceManager, ShaderManager shaderManager) {
		super.init();

		// All six balls start with the same textures and model name; placeBalls later swaps in the
		// real model for each slot with setModel.
		player1 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player1.setRadius(0.5f);

		player2 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player2.setRadius(0.5f);

		player3 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player3.setRadius(0.5f);

		player4 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player4.setRadius(0.5f);

		player5 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player5.setRadius(0.5f);

		player6 = new MazePlayer(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "pankplayer");
		player6.setRadius(0.5f);

		selectBallPlayButton = new MazeButton3D(textureLoader.getTexture(1),
				textureLoader.getTexture(4), menuManager.materialPlayer, resourceManager, "play_object");
		selectBallPlayButton.setGui(true);
		selectBallPlayButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		selectBallPlayButton.setGeometry(1, 0.5f, 0.1f);
		selectBallPlayButton.rotateM(10, 1, -1, 0);
		selectBallPlayButton.scaleM(0.5f, 0.5f, 1f);
		selectBallPlayButton.setPositionI(0, -0.75f, 0);

		unlockButton = new MazeButton3D(textureLoader.getTexture(6),
				textureLoader.getTexture(7), menuManager.materialPlayer, resourceManager, "unlock_object");
		unlockButton.setGui(true);
		unlockButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		unlockButton.setGeometry(1.8f, 0.5f, 0.1f);
		unlockButton.rotateM(10, 1, -1, 0);
		unlockButton.scaleM(0.5f, 0.5f, 1f);
		unlockButton.setPositionI(0, -0.75f, 0);

		selectLeftBallButton = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.504883f, 0.018554986f, 0.996094f, 0.107421994f });
		selectLeftBallButton.setGUI(true);
		selectLeftBallButton.scaleM(0.5f, 0.5f, 1f);
		selectLeftBallButton.setGeometriByScaling();
		// Offsets the arrow inward from -glScreenSize[0] by half its own width. For example, a
		// screen value of 1 and a width of 0.4 give x = -1 + 0.2 = -0.8.
		selectLeftBallButton
				.translateI(-camera.glScreenSize[0] + 0.5f * selectLeftBallButton.geometry[0], 0, 0);

		selectRightBallButton = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.004883f, 0.14453101f, 0.494141f, 0.23339802f });
		selectRightBallButton.setGUI(true);
		selectRightBallButton.scaleM(0.5f, 0.5f, 1f);
		selectRightBallButton.setGeometriByScaling();
		selectRightBallButton
				.translateI(camera.glScreenSize[0] - 0.5f * selectRightBallButton.geometry[0], 0, 0);

		selectCenterBallButton = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.004883f, 0.14453101f, 0.494141f, 0.23339802f });
		selectCenterBallButton.setGUI(true);
		selectCenterBallButton.scaleM(0.5f, 0.5f, 1f);
		selectCenterBallButton.setGeometriByScaling();
		selectCenterBallButton
				.translateI(0, 0, 0);

		// Lock markers are not GUI sprites: they are placed in world space next to their ball and
		// move with it during slides.
		lockedButton1 = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.00f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton1.scaleM(0.2f, 0.2f, 1f);
		lockedButton1.setGeometriByScaling();

		lockedButton2 = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.00f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton2.scaleM(0.2f, 0.2f, 1f);
		lockedButton2.setGeometriByScaling();

		lockedButton3 = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.00f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton3.scaleM(0.2f, 0.2f, 1f);
		lockedButton3.setGeometriByScaling();

		lockedButton4 = new Sprite2D(textureLoader.getTexture(2),
				menuManager.materialSprite,
				new float[] { 0.00f, 0.37532002f, 0.125054f, 0.50031996f });
		lockedButton4.scaleM(0.2f, 0.2f, 1f);
		lockedButton4.setGeometriByScaling();
	}

	@Override
	public void placeMenu(ArrayList<GLESObject> sceneLayer,
			ArrayList<GLESObject> clickActors) {
		// Only the balls are added here. placeBalls decides which lock markers and which of the
		// play or unlock button join the scene.
		sceneLayer.add(player1);
		sceneLayer.add(player2);
		sceneLayer.add(player3);
		sceneLayer.add(player4);
		sceneLayer.add(player5);
		sceneLayer.add(player6);
		placeBalls();
		clickActors.add(selectLeftBallButton);
		clickActors.add(selectRightBallButton);
	}

	@Override
	public void removeMenu(ArrayList<GLESObject> sceneLayer,
			ArrayList<GLESObject> clickActors) {
		sceneLayer.remove(player1);
		sceneLayer.remove(player2);
		sceneLayer.remove(player3);
		sceneLayer.remove(player4);
		sceneLayer.remove(player5);
		sceneLayer.remove(player6);
		// Removes every object this menu may have added, whether or not it is present.
		// ArrayList.remove on a missing element just returns false.
		sceneLayer.remove(lockedButton1);
		sceneLayer.remove(lockedButton2);
		sceneLayer.remove(lockedButton3);
		sceneLayer.remove(lockedButton4);
		sceneLayer.remove(selectBallPlayButton);
		sceneLayer.remove(unlockButton);
		clickActors.remove(selectLeftBallButton);
		clickActors.remove(selectRightBallButton);
		clickActors.remove(selectCenterBallButton);
		clickActors.remove(selectBallPlayButton);
		clickActors.remove(unlockButton);
        // placeBalls dresses the play button in the current ball's texture, so the default
        // textures are restored on leaving the menu.
        selectBallPlayButton.setTextures(menuManager.textureLoader.getTexture(1),
                menuManager.textureLoader.getTexture(4));

	}
	
	/**
	 * Rebuilds the whole row around PlayerGeneration's current ball; it runs on entering the menu
	 * and after every finished slide. Everything it may add is removed first, so repeated calls
	 * never duplicate entries in the scene or click lists.
	 */
	private void placeBalls(){
		player1.setModel(PlayerGeneration.getInstance().getCurrent(), menuManager.textureLoader, menuManager.resources);
		float [] forward = menuManager.camera.getForward(2);
		float [] right = menuManager.camera.getRight(2);
		// The centre ball sits at the camera position minus getForward(2). For example, a camera
		// at (0,0,5) with getForward(2) = (0,0,2) puts it at (0,0,3).
		player1.setPositionI(menuManager.camera.position[0]-forward[0], menuManager.camera.position[1]-forward[1], menuManager.camera.position[2]-forward[2]);
		
		player2.setModel(PlayerGeneration.getInstance().getLeft(1), menuManager.textureLoader, menuManager.resources);
		// Neighbours are offset by whole multiples of the right vector from player1. With right =
		// (1,0,0), player2 goes to x-1 and player4 to x-2.
		player2.setPositionI(player1.position[0]-right[0], player1.position[1]-right[1], player1.position[2]-right[2]);
		
		player3.setModel(PlayerGeneration.getInstance().getRight(1), menuManager.textureLoader, menuManager.resources);
		player3.setPositionI(player1.position[0]+right[0], player1.position[1]+right[1], player1.position[2]+right[2]);
		
		player4.setModel(PlayerGeneration.getInstance().getLeft(2), menuManager.textureLoader, menuManager.resources);
		player4.setPositionI(player1.position[0]-right[0]*2, player1.position[1]-right[1]*2, player1.position[2]-right[2]*2);
		
		player5.setModel(PlayerGeneration.getInstance().getRight(2), menuManager.textureLoader, menuManager.resources);
		player5.setPositionI(player1.position[0]+right[0]*2, player1.position[1]+right[1]*2, player1.position[2]+right[2]*2);
		
		player6.setModel(PlayerGeneration.getInstance().getRight(3), menuManager.textureLoader, menuManager.resources);
		player6.setPositionI(player1.position[0]+right[0]*3, player1.position[1]+right[1]*3, player1.position[2]+right[2]*3);
		
		setLockedPositionByBall(lockedButton1, player1);
		setLockedPositionByBall(lockedButton2, player2);
		setLockedPositionByBall(lockedButton3, player3);
		setLockedPositionByBall(lockedButton4, player6);
		menuManager.sceneLayer.remove(selectBallPlayButton);
		menuManager.clickActors.remove(selectBallPlayButton);
		menuManager.clickActors.remove(selectCenterBallButton);
		
		menuManager.sceneLayer.remove(unlockButton);
		menuManager.clickActors.remove(unlockButton);
		needRotatePlayer1 = false;
		
		// Clears any spin left from an earlier selection, so the centre ball starts upright before
		// it may rotate again.
		player1.clearRotation();
		// The play or unlock button takes the ball's texture and model offsets, so it looks like
		// the selected ball.
		if (player1.isUnlocked()){
			menuManager.sceneLayer.add(selectBallPlayButton);
			menuManager.clickActors.add(selectBallPlayButton);
			menuManager.clickActors.add(selectCenterBallButton);
            selectBallPlayButton.setTextures(player1.mTexture, player1.normalMap);
			selectBallPlayButton.setModel(player1.uoffset, player1.voffset);
			needRotatePlayer1 = true;
		}else{
			menuManager.sceneLayer.add(unlockButton);
			menuManager.clickActors.add(unlockButton);
            unlockButton.setTextures(player1.mTexture, player1.normalMap);
			unlockButton.setModel(player1.uoffset, player1.voffset);
		}
		
	}
	
	/**
	 * Shows the lock marker only for a locked ball. It is removed first, so a ball that is now
	 * unlocked loses its marker and a locked one is not added twice.
	 */
	private void setLockedPositionByBall(Sprite2D lockedButton, MazePlayer ball){
		menuManager.sceneLayer.remove(lockedButton);
		if (!ball.isUnlocked()){//add to scene
			// Sits one sprite-height above the ball centre and one radius toward +z. For example,
			// a ball at (1,0,3) with radius 0.5 and sprite height 0.2 gives (1, 0.2, 3.5).
			lockedButton.setPositionI(ball.position[0],  ball.position[1]+1*lockedButton.geometry[1], ball.position[2]+ ball.getRadius());
			menuManager.sceneLayer.add(lockedButton);
		}
		
	}

	@Override
	public void onDrawFrame(float time) {

		if (needRotatePlayer1){
			// Adds time*0.5 of rotation about the axis (0.5,1,0) on each frame, so the spin
			// accumulates until clearRotation in placeBalls.
			player1.rotateAdd(time*0.5f, 0.5f, 1, 0);
		}
	}

	
	
	@Override
	public void onClick(GLESObject each, ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {
		// The left arrow calls onSlideRight: the row moves toward +right, bringing the left
		// neighbour into the centre.
		if (each == selectLeftBallButton) {
			onSlideRight(actors, actorsListener);
		} else if (each == selectRightBallButton) {
			onSlideLeft(actors, actorsListener);
		} else if (each == selectCenterBallButton){
			// Clicks are ignored while player1 is animating, which covers slides already in
			// progress.
			if (!player1.isAnimated){
				AnimationLinear clickActor = new AnimationLinear(player1, actorsListener);
				// Moves the ball 1 unit along -z. The tag makes onActionsAfter open the worlds
				// menu when this animation ends.
				clickActor.moveAt(0, 0, -1f, 2.0f, true);
				
				clickActor.setTag("TAG_PLAY_NEXT");
				actors.add(clickActor);
				clickActor.start();
			}
		} else {
			if (!player1.isAnimated){
				AnimationClickButton clickActor = new AnimationClickButton(
						each, actorsListener);
		
				// Only the play button is tagged; the unlock button is recognised by the object
				// itself in onActionsAfter.
				if (each == selectBallPlayButton) {
					clickActor.setTag("TAG_PLAY_NEXT");
				}
				clickActor.scaleTo(0.5f, 0.5f, 1, 2.0f);
				actors.add(clickActor);
				clickActor.start();
			}
		}
	}

	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors,
			AnimationActorListener actorsListener) {
		// Blocks a new slide while any relevant animation is running, so the row and the
		// PlayerGeneration index stay in step.
		if (!selectBallPlayButton.isAnimated && !unlockButton.isAnimated && !player1.isAnimated){
			float [] right = menuManager.camera.getRight(2);
			
			AnimationLinear lineActor = new AnimationLinear(player1, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(player2, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			
			lineActor = new AnimationLinear(player3, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(player4, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(player5, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(lockedButton1, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(lockedButton2, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor = new AnimationLinear(lockedButton3, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			// Attaches the spare lock marker to player5 before it moves, replacing its earlier tie
			// to player6.
			setLockedPositionByBall(lockedButton4, player5);
			lineActor = new AnimationLinear(lockedButton4, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			// player6 is reused as the incoming ball: it is given the model three steps right and
			// placed three steps right of player1, then slides in with the others.
			player6.setModel(PlayerGeneration.getInstance().getRight(3), menuManager.textureLoader, menuManager.resources);
			player6.setPositionI(player1.position[0]+right[0]*3, player1.position[1]+right[1]*3, player1.position[2]+right[2]*3);
			lineActor = new AnimationLinear(player6, actorsListener);
			lineActor.moveAt(-right[0], -right[1], -right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			// The index moves right only after all animations are started; placeBalls reads the
			// new current ball when player6's animation ends.
			PlayerGeneration.getInstance().moveRight();
		}
	}

	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors,
			AnimationActorListener actorsListener) {
		if (!selectBallPlayButton.isAnimated && !unlockButton.isAnimated && !player1.isAnimated){
			float [] right = menuManager.camera.getRight(2);
			
			AnimationLinear lineActor =  new AnimationLinear(player1, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(player2, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(player3, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(player4, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(player5, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(lockedButton1, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(lockedButton2, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			lineActor =  new AnimationLinear(lockedButton3, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			// Mirror of onSlideLeft: the spare lock marker follows player4, which is on the side
			// the row moves away from.
			setLockedPositionByBall(lockedButton4, player4);
			lineActor =  new AnimationLinear(lockedButton4, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
		
			// player6 is moved to three steps left of player1 with the model three steps left, so
			// a new ball enters from the left side.
			player6.setModel(PlayerGeneration.getInstance().getLeft(3), menuManager.textureLoader, menuManager.resources);
			player6.setPositionI(player1.position[0]-right[0]*3, player1.position[1]-right[1]*3, player1.position[2]-right[2]*3);
			lineActor =  new AnimationLinear(player6, actorsListener);
			lineActor.moveAt(right[0], right[1], right[2], 2.0f, false);
			actors.add(lineActor);
			lineActor.start();
			
			PlayerGeneration.getInstance().moveLeft();
		}
	}

	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// All slide animations share duration 2.0, and player6's is started last. Its completion
		// is used as the moment to rebuild the row.
		if (tag == "TAG_PLAY_NEXT") {
			menuManager.placeNewMenu(menuManager.menuWorlds);
		} else if (obj == unlockButton){
			menuManager.placeNewMenu(menuManager.menuUnlock);
		}else if (obj == player6){
			placeBalls();
		} 
		
		
	}

	@Override
	public void backpressed() {
		// Going back always leads to the game-mode menu, whichever ball is selected.
		menuManager.placeNewMenu(menuManager.menuGameMode);
	}
	
	
	
}
