/*
 * Runs a three-reel slot machine in which the player can win one of the locked balls. placeMenu
 * picks three locked models, dresses six MazePlayer balls with random ones and shows the free
 * attempts stored in MazePreference. onSlideTop spends one attempt and starts an AnimationSlot on
 * every ball. Each finished slot step comes back through onActionsAfter, which restarts it until
 * countSlot reaches that reel's stop value, while onSlotReverse swaps in a new random model. When
 * the last reel stops, onEndRotate either unlocks a matched model with a queued merge animation or
 * restores the back button and attempt count for another try.
 */
package labyrinth.maze.menu;

import android.content.Context;
import android.graphics.Color;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Random;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazePlayer;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.d3D.maze.R;

/**
 * Implements AnimationSlotListener so the AnimationSlot actors it creates can call onSlotReverse
 * back on this menu.
 */
public class MenuSlotBalls extends MenuListener implements AnimationSlot.AnimationSlotListener {
	/**
	 * Locked model ids chosen in placeMenu; randomBall draws every reel face from these, so a
	 * match always unlocks one of them.
	 */
	int[] ballModels;
	public MazePlayer player1;
	/**
	 * player4 to player6 sit at the same positions as player1 to player3 and are on the scene only
	 * while the reels spin, giving each column a second ball.
	 */
	private MazePlayer player2,player3,player4,player5,player6;
	/**
	 * Set once the unlock sequence finishes so onDrawFrame spins player1; placeMenu clears it on
	 * each visit.
	 */
	private boolean needRotatePlayer1=false;
    public Sprite2D lockedButton1;
	private Font2D slotBallText,slotBallTextDark;
	private Font2D attemptsText,attemptsTextDark;
	private MazeButton3D selectBallPlayButton,backButton;
	private Sprite2D fingerSprite;
    /**
     * Copy of the stored attempt count; onSlideTop refuses to spin at zero or below and writes
     * every decrement straight back to MazePreference.
     */
    private int freeAttempt=0;
	public MenuSlotBalls(MenuManager menuManager) {
		super(menuManager);
	}
	@Override
	public void init(Context context, GLESCamera camera,
			GameControllers controller, TextureLoader textureLoader,
			ResourceManager resources, ShaderManager shader) {
		super.init();
		setBackMenu(menuManager.menuBalls);
		
		// All six balls share the same textures and radius; setModel in placeBalls and
		// onSlotReverse later gives each its own look.
		player1=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player1.setRadius(0.5f);
		
		player2=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player2.setRadius(0.5f);
		
		player3=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player3.setRadius(0.5f);
		
		player4=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player4.setRadius(0.5f);
		
		player5=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player5.setRadius(0.5f);
		
		player6=new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7),menuManager.materialPlayer,resources,"player");
		player6.setRadius(0.5f);
    	
		lockedButton1=new Sprite2D(textureLoader.getTexture(2),menuManager.materialSprite,new float[]{0.0f,0.37532002f,0.125054f,0.50031996f});
		
    	lockedButton1.scaleM(0.2f,0.2f,1);
    	lockedButton1.setGeometriByScaling();
    	
		slotBallText=new Font2D(textureLoader.getTexture(8), menuManager.materialFont, context.getResources().getString(R.string.slotBallWin),50);
		slotBallText.setColor(Color.WHITE);
		slotBallText.translateM(0,0.65f,0);
		
		// Dark copy placed 0.02 lower and 0.01 further back acts as a shadow of slotBallText, so
		// every setText below updates both.
		slotBallTextDark=new Font2D(textureLoader.getTexture(8), menuManager.materialFont, context.getResources().getString(R.string.slotBallWin),51);
		slotBallTextDark.setColor(Color.BLACK);
		slotBallTextDark.translateM(0,0.63f,-0.01f);
		
		attemptsText=new Font2D(textureLoader.getTexture(8), menuManager.materialFont,"",50);
		attemptsText.setColor(Color.WHITE);
		attemptsText.translateM(0.55f,-0.82f,0);
		
		attemptsTextDark=new Font2D(textureLoader.getTexture(8), menuManager.materialFont,"",51);
		attemptsTextDark.setColor(Color.BLACK);
		// Shadow offset is derived from attemptsText's position, e.g. (0.55, -0.82, 0) becomes
		// (0.55, -0.84, -0.01).
		attemptsTextDark.translateM(attemptsText.position[0],attemptsText.position[1]-0.02f,-0.01f);
		
		
		fingerSprite=new Sprite2D(textureLoader.getTexture(2),menuManager.materialSprite,new float[]{5.0f,6.0f,6.0f,7.0f},64,1024);
        fingerSprite.setGUI(true);
        fingerSprite.scaleM(0.2f,0.2f,2f);
        fingerSprite.setGeometriByScaling();
		
		
		selectBallPlayButton=new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4),menuManager.materialPlayer,resources,"play_object");
		selectBallPlayButton.setGui(true);
		selectBallPlayButton.setModel(menuManager.mazeView.uoffset,menuManager.mazeView.voffset);
		selectBallPlayButton.setGeometry(1,0.5f,0.1f);
		selectBallPlayButton.rotateM(10,1,-1,0);
		selectBallPlayButton.scaleM(0.5f, 0.5f, 1);

		selectBallPlayButton.setPositionI(0,-0.75f,0);
		
		backButton=new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4),menuManager.materialPlayer,resources,"back");
		backButton.setGui(true);
		backButton.setModel(menuManager.mazeView.uoffset,menuManager.mazeView.voffset);
		backButton.setGeometry(1.2f,0.5f,0.1f);
		backButton.rotateM(10,1,-1,0);
		backButton.scaleM(0.5f, 0.5f, 1);

		// x starts at -glScreenSize[0] and is shifted inward by half of geometry[0], pushing the
		// button to that side of the screen, on the same row as the play button.
		backButton.setPositionI(-camera.glScreenSize[0]+backButton.geometry[0]*0.5f,selectBallPlayButton.position[1],0);		
		
	}
	/**
	 * Each call flips the finger's visibility, and the AnimationLinear it starts reports back
	 * through onActionsAfter, which calls this again. The hint therefore alternates a visible and
	 * a hidden pass from the top-right corner down to the bottom.
	 */
	public void animateFinger()
	{
		fingerSprite.setVisible(!fingerSprite.isVisible());
		// A pass that would be visible while a button or player1 is animating is dropped and no
		// new animation starts, which ends the loop until showAttempts calls this again.
		if(fingerSprite.isVisible() && (selectBallPlayButton.isAnimated|| backButton.isAnimated || player1.isAnimated ))
		{
			menuManager.sceneLayer.remove(fingerSprite);
			return;
		}
		else
		{
			if(fingerSprite.isVisible())
			{
				menuManager.sceneLayer.add(fingerSprite);
			}
			else
			{
				menuManager.sceneLayer.remove(fingerSprite);
			}
			fingerSprite.setPositionI(menuManager.camera.glScreenSize[0]-fingerSprite.geometry[0]*1.0f, menuManager.camera.glScreenSize[1]-fingerSprite.geometry[1]*1.0f,0.02f);
			
			AnimationLinear lineActor=new AnimationLinear(fingerSprite,menuManager.actorsListener);
			lineActor.moveTo(fingerSprite.position[0], -menuManager.camera.glScreenSize[1]+fingerSprite.geometry[1]*1.0f, fingerSprite.position[2], 1, false);
			menuManager.actors.add(lineActor);
			lineActor.start();
		}
	}
	@Override
	public void placeMenu(ArrayList<GLESObject> sceneLayer,
			ArrayList<GLESObject> clickActors) {
		sceneLayer.add(player1);
		sceneLayer.add(player2);
		sceneLayer.add(player3);
		
		// If no locked models are returned, the menu is left at once through backpressed; the
		// three balls already added are taken off again by removeMenu.
		ballModels=PlayerGeneration.getInstance().getRandomLocked(3);
		if(ballModels==null)
		{
			backpressed();
			return;
		}
		needRotatePlayer1=false;
		
		placeBalls();
		addBackButton();
		showAttempts();
				
		((MazeSceneManager) menuManager.sceneManager).trackCommand(250);
	}
	/**
	 * Re-reads the stored count. With attempts left, it shows the count, the prompt text and the
	 * finger hint; otherwise it shows only the no-attempts message. Runs on entry and after each
	 * losing spin.
	 */
	private void showAttempts()
	{
		freeAttempt=MazePreference.getAfterNotification(menuManager.context);
		if(freeAttempt>0)
		{
			attemptsTextDark.setText(Integer.toString(freeAttempt)+" "+menuManager.context.getResources().getString(R.string.freeAttemptsLeft));
			attemptsText.setText(Integer.toString(freeAttempt)+" "+menuManager.context.getResources().getString(R.string.freeAttemptsLeft));
			
			slotBallTextDark.setText(menuManager.context.getResources().getString(R.string.tryYourLuck));
			slotBallText.setText(menuManager.context.getResources().getString(R.string.tryYourLuck));
			menuManager.sceneLayer.add(slotBallTextDark);
			menuManager.sceneLayer.add(slotBallText);
			animateFinger();
		}
		else
		{
			attemptsTextDark.setText(menuManager.context.getResources().getString(R.string.noAttemptsLeft));
			attemptsText.setText(menuManager.context.getResources().getString(R.string.noAttemptsLeft));
		}
		menuManager.sceneLayer.add(attemptsTextDark);
		menuManager.sceneLayer.add(attemptsText);
	}
	@Override
	public void removeMenu(ArrayList<GLESObject> sceneLayer,
			ArrayList<GLESObject> clickActors) {
		// Removes everything any state may have added, including the spin-only balls and the
		// finger, because the menu can be left mid-spin or mid-win.
		sceneLayer.remove(player1);
		sceneLayer.remove(player2);
		sceneLayer.remove(player3);
		sceneLayer.remove(player4);
		sceneLayer.remove(player5);
		sceneLayer.remove(player6);
		sceneLayer.remove(lockedButton1);
		sceneLayer.remove(fingerSprite);
		
		sceneLayer.remove(selectBallPlayButton);
		sceneLayer.remove(backButton);

		sceneLayer.remove(slotBallText);
		sceneLayer.remove(slotBallTextDark);
		sceneLayer.remove(attemptsText);
		sceneLayer.remove(attemptsTextDark);
		
		clickActors.remove(selectBallPlayButton);
		clickActors.remove(backButton);
		// onEndRotate gives the play button the won ball's textures, so the defaults are put back
		// here for the next visit.
		selectBallPlayButton.setTextures(menuManager.textureLoader.getTexture(1), menuManager.textureLoader.getTexture(4));
		
	}

	/**
	 * player1 is placed at the camera position minus the vector from getForward(2); player2 and
	 * player3 sit one right vector to either side; player4 to player6 copy those three positions.
	 */
	private void placeBalls()
	{
		player1.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);

		float[] forward=menuManager.camera.getForward(2);
		float[] right=menuManager.camera.getRight(2);

		
		player1.setPositionI(menuManager.camera.position[0]-forward[0],menuManager.camera.position[1]-forward[1], menuManager.camera.position[2]-forward[2]);
		
		player2.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
		player2.setPositionI(player1.position[0]-right[0],player1.position[1]-right[1], player1.position[2]-right[2]);
		
		player3.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
		player3.setPositionI(player1.position[0]+right[0],player1.position[1]+right[1], player1.position[2]+right[2]);
		
		player4.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
		player4.setPositionI(player1);
		
		player5.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
		player5.setPositionI(player2);
		
		player6.setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
		player6.setPositionI(player3);
	}
	Random random=new Random();
	private PlayerGeneration.PlayerParams randomBall()
	{
		// Each draw is independent, so the same model can land on any number of reels.
		int model=ballModels[random.nextInt(ballModels.length)];
		return PlayerGeneration.getInstance().get(model);
	}
	@Override
	public void onDrawFrame(float dtime) {
		if(needRotatePlayer1)
		{
			// Spins by dtime*0.5 per frame around the axis (0.5, 1, 0) for as long as the flag
			// stays set.
			player1.rotateAdd(dtime*0.5f, 0.5f, 1, 0);
		}
	}
	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors,
			AnimationActorListener actorListener) {
		
	}
	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors,
			AnimationActorListener actorListener) {
		
	}
	private int countSlot;
	@Override
	public void onSlideTop(ArrayList<AnimationActor> actors,
			AnimationActorListener actorListener) {
		// Ignores the gesture while a button or player1 is still animating, e.g. during a click or
		// the unlock sequence.
		if(selectBallPlayButton.isAnimated ||  backButton.isAnimated || player1.isAnimated)
		{
			return;
		}
		if(freeAttempt<=0)
		{
			return;
		}
		// The back button is hidden for the spin; only a loss brings it back through
		// addBackButton.
		menuManager.sceneLayer.remove(fingerSprite);
		menuManager.sceneLayer.remove(backButton);
		menuManager.clickActors.remove(backButton);
		// countSlot counts completed rounds and is bumped each time player6's step ends in
		// onActionsAfter.
		countSlot=0;
		float[] up=menuManager.camera.getUp(3);
		AnimationSlot lineActor=new AnimationSlot(player1,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		// All six balls move the same way, along the negated up vector from getUp(3), with the
		// same final argument of 6.
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor=new AnimationSlot(player2,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor=new AnimationSlot(player3,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor=new AnimationSlot(player4,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		// Unlike player1 to player3, the second ball of each column is switched with toReverse
		// right after it starts.
		lineActor.toReverse();
		
		lineActor=new AnimationSlot(player5,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		lineActor.toReverse();
		
		lineActor=new AnimationSlot(player6,actorListener,this);
		lineActor.setTag("SLOT_ROTATE");
		lineActor.moveAt(-up[0], -up[1], -up[2], 6);
		actors.add(lineActor);
		lineActor.start();
		lineActor.toReverse();
		
		// The second balls join the scene only now; onActionsAfter removes one per column as that
		// reel stops.
		menuManager.sceneLayer.add(player4);
		menuManager.sceneLayer.add(player5);
		menuManager.sceneLayer.add(player6);
		
		menuManager.sceneLayer.remove(slotBallText);
		menuManager.sceneLayer.remove(slotBallTextDark);
		
		// The attempt is stored as used before the result is known, so leaving mid-spin still
		// spends it.
		freeAttempt--;
		MazePreference.setAfterNotification(menuManager.context,freeAttempt);
		menuManager.sceneLayer.remove(attemptsTextDark);
		menuManager.sceneLayer.remove(attemptsText);
	}
	ArrayDeque<AnimationActor> unlockAnimations;
	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Handles every finished actor of this menu: slot steps, unlock steps, finger passes and
		// button clicks.
		if(tag=="SLOT_ROTATE")
		{
			// reels stop one after another: middle-left at 10, center at 12, right at 14 turns
			if((countSlot==10 && (obj==player2 || obj==player5)) || (countSlot==12 && (obj==player1 || obj==player4)) || (countSlot==14 && (obj==player3 || obj==player6)) )
			{
				// Both balls of a stopping column are left unrestarted, but only the main ball's
				// callback removes its companion. For example, at countSlot 12 player1's ending
				// removes player4, and player1 keeps showing its last model.
				if(countSlot==10 && obj==player2)
				{
					menuManager.sceneLayer.remove(player5);
				}
				else if(countSlot==12 && obj==player1)
				{
					menuManager.sceneLayer.remove(player4);
				}
				else if(countSlot==14 && obj==player3)
				{
					menuManager.sceneLayer.remove(player6);
					// player3 is the last reel to stop, so the result is judged here.
					onEndRotate();
				}
			}
			else
			{
				// Any reel not yet due to stop runs another identical step.
				float[] up=menuManager.camera.getUp(3);
				AnimationSlot lineActor=new AnimationSlot(obj,menuManager.actorsListener,this);
				lineActor.setTag("SLOT_ROTATE");
				lineActor.moveAt(-up[0], -up[1], -up[2], 6);
				menuManager.actors.add(lineActor);
				lineActor.start();
			}
			if(obj==player6)
			{
				// This advances once per round because player6 is the last ball started in
				// onSlideTop.
				countSlot++;
			}
		}
		if(tag=="UNLOCK_ANIMATION_REMOVE")
		{
			// The unlock steps run one after another from unlockAnimations; a ball that has
			// finished moving onto player1 is taken off the scene as the next step starts.
			if(unlockAnimations.size()>0)
			{
				unlockAnimations.pollFirst().start();
				menuManager.sceneLayer.remove(obj);
			}
		}
		else if(tag=="UNLOCK_ANIMATION")
		{
			if(unlockAnimations.size()>0)
			{
				unlockAnimations.pollFirst().start();
			}
			else
			{

				// An empty queue after a scale step means the whole unlock sequence has played;
				// the win text is then shown and grown.
				needRotatePlayer1 = true;

				slotBallTextDark.setText(menuManager.context.getResources().getString(R.string.slotBallWin));
				slotBallText.setText(menuManager.context.getResources().getString(R.string.slotBallWin));
				menuManager.sceneLayer.add(slotBallTextDark);
				menuManager.sceneLayer.add(slotBallText);
				AnimationClickButton scaleActor = new AnimationClickButton(slotBallText, menuManager.actorsListener);
				scaleActor.scaleTo(1.5f, 1.5f, 1.5f, 2);
				menuManager.actors.add(scaleActor);
				scaleActor.start();
				scaleActor = new AnimationClickButton(slotBallTextDark, menuManager.actorsListener);
				scaleActor.scaleTo(1.5f, 1.5f, 1.5f, 2);
				menuManager.actors.add(scaleActor);
				scaleActor.start();
			}
		}
		if(obj==fingerSprite)
		{
			// Keeps the finger hint loop going, one pass per finished finger animation.
			animateFinger();
		}
		
		if(obj==backButton || obj==selectBallPlayButton)
		{
			// A button finishing its click animation leaves the menu; after a win, the play button
			// returns to the same back menu.
			backpressed();
		}
	}
	private void onEndRotate()
	{
		// Only the three front balls are compared. On a match, a queue is built in which player2
		// glides into player1, player1 grows, player3 glides in and player1 grows again; each tag
		// routes the step's end back to onActionsAfter. The play button then takes player1's
		// textures, and the unlocked model is saved. Otherwise the back button and attempt count
		// return.
		if(player1.getModel()==player2.getModel() && player2.getModel()==player3.getModel())
		{
			unlockAnimations=new ArrayDeque<AnimationActor>();
			
			AnimationLinear lineActor=new AnimationLinear(player2,menuManager.actorsListener);
			lineActor.setTag("UNLOCK_ANIMATION_REMOVE");
			lineActor.moveTo(player1.position[0], player1.position[1], player1.position[2], 3, false);
			menuManager.actors.add(lineActor);
			unlockAnimations.add(lineActor);
			
			AnimationClickButton scaleActor=new AnimationClickButton(player1,menuManager.actorsListener);
			scaleActor.scaleTo(1.5f, 1.5f, 1.5f,2);
			scaleActor.setTag("UNLOCK_ANIMATION");
			menuManager.actors.add(scaleActor);
			unlockAnimations.add(scaleActor);
			
			lineActor=new AnimationLinear(player3,menuManager.actorsListener);
			lineActor.setTag("UNLOCK_ANIMATION_REMOVE");
			lineActor.moveTo(player1.position[0], player1.position[1], player1.position[2], 3, false);
			menuManager.actors.add(lineActor);
			unlockAnimations.add(lineActor);
			
			scaleActor=new AnimationClickButton(player1,menuManager.actorsListener);
			scaleActor.scaleTo(1.5f, 1.5f, 1.5f,2);
			scaleActor.setTag("UNLOCK_ANIMATION");
			menuManager.actors.add(scaleActor);
			unlockAnimations.add(scaleActor);
			
			
			// Only the first step starts here; onActionsAfter starts each later one when the
			// previous ends.
			unlockAnimations.pollFirst().start();
			
			menuManager.sceneLayer.add(selectBallPlayButton);
			menuManager.clickActors.add(selectBallPlayButton);
			selectBallPlayButton.setTextures(player1.mTexture, player1.normalMap);
			selectBallPlayButton.setModel(player1.uoffset,player1.voffset);
			PlayerGeneration.getInstance().unlockCurrent(player1.getModel());
			MazePreference.saveUnlockedBalls(menuManager.context);
		}
		else
		{
			addBackButton();
			showAttempts();
		}
	}
	private void addBackButton()
	{
		menuManager.sceneLayer.add(backButton);
		menuManager.clickActors.add(backButton);
		// The back button wears player2's textures and model offsets, so it changes with the
		// reels' result.
		backButton.setTextures(player2.mTexture, player2.normalMap);
		backButton.setModel(player2.uoffset,player2.voffset);
	}
	@Override
	public void backpressed() {
		// Leaving this menu also sets the stored attempts to 0, so any that remain are forfeited.
		menuManager.placeNewMenu(getBackMenu());
		MazePreference.setAfterNotification(menuManager.context,0);
	}
	@Override
	public void onSlotReverse(String tag,GLESObject glesObject) {
		((MazePlayer)glesObject).setModel(randomBall(),menuManager.textureLoader,menuManager.resources);
	}

}
