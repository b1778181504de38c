/*
 * Shows the end-of-level results screen and then hands control back to the scene manager. init
 * builds a skybox chosen by the current world. It adds text lines that compare the new result held
 * by MazeSceneManager with the previous best, and three gem models whose draw mode shows which
 * gems were collected. onDrawFrame spins the gems and skybox and runs any queued animations. A tap
 * queues slide-out animations for every element; when the title's animation finishes,
 * onActionsAfter exits with the "MAZE_GAME_NEXT_LEVEL" tag.
 */
package labyrinth.d3D.maze;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.Controller;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.game.SceneManager;
import dalmelix.gles.lights.DirectionLight3D;
import dalmelix.gles.materials.MaterialFont;
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Skybox;

import labyrinth.maze.materials.MaterialColorSkybox;
import labyrinth.maze.materials.MaterialGem;

public class MazeResults extends GameScene implements GameControllers.ControllersListener{

	
	private Skybox skybox;
	
	private Font2D levelComplite;
	private Font2D clearTime;
	private Font2D timeStrFont;	
	private Font2D oldScore;
	private Font2D oldTimeFont;
	
	/**
	 * Created by placeBonuses at the end of init; onDrawFrame and controllerEnable use them
	 * without null checks, so init must have run first.
	 */
	private MazeGemQuaternionLines gem1;
	private MazeGemQuaternionLines gem2;
	private MazeGemQuaternionLines gem3;
		
	public MazeResults(SceneManager sceneManager) {
		super(sceneManager);		
	}
	
	@Override
	public void init(Context context, GLESCamera camera, GameControllers gameController,
			TextureLoader mTextureLoader, ResourceManager mResources, ShaderManager mShaders) {
		
		super.init(context, camera, gameController, mTextureLoader, mResources, mShaders);
		// Registered for controller 4, this scene gets controllerEnable on the next tap, which
		// starts all the slide-out animations.
		gameController.enableController(4, this);
		
		MaterialSkybox materialSkybox;
		// World 1 uses a flat-colour skybox tinted with the current level's skybox value, and
		// every other world id takes the default textured material.
		switch (WorldGeneration.getInstance().getCurrent().id) {
		default:
			materialSkybox = new MaterialSkybox(shaders);
			break;
		case 1:
			materialSkybox = new MaterialColorSkybox(shaders);
			((MaterialColorSkybox)materialSkybox).setSkyColor(LevelGeneration.getInstance().getCurrent().skybox);
			break;
		}
		
		skybox = new Skybox(textureLoader.getTexture(0), materialSkybox, resources);
		skybox.scaleM(100.0f, 100.0f, 100.0f);
		skybox.translateM(0.0f, -0.5f, 0.0f);
		sceneLayer.add(skybox);
		
		
		final MaterialFont materialFont = new MaterialFont(shaders);
		
		// Every text line shares this white colour, texture 8 and one MaterialFont, and the lines
		// are stacked downward from y 0.8.
		final int mainColor = Color.WHITE;
		final int titleFontSize = 40;
		
		levelComplite = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.levelComplited), titleFontSize);
		levelComplite.setColor(mainColor);
		levelComplite.translateM(0.0f, 0.8f, 0.0f);
		
		clearTime = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.clearTime), 32);
		clearTime.setColor(mainColor);
		clearTime.translateM(0.0f, 0.5f, 0.0f);
		
		String timeStr;	
		float oldResultTime = 0.0f;
		float newResultTime = 0.0f;
		// In MAZE mode the result is a time formatted by getResultTimeStr. Other modes relabel the
		// line as best score, print the value truncated to an integer, and leave oldResultTime at
		// 0.0f.
		if(MazePreference.getGameMode(context) == MazePreference.GameMode.MAZE){
			newResultTime = ((MazeSceneManager)sceneManager).resultLevelTime;
			oldResultTime = ((MazeSceneManager)sceneManager).oldResultLevelTime;
			timeStr = getResultTimeStr(newResultTime);
		}else{
			newResultTime = ((MazeSceneManager)sceneManager).resultLevelTime;
			clearTime.setText(context.getResources().getString(R.string.bestScore));
			timeStr = Integer.toString((int)newResultTime);
		}
		
		timeStrFont = new Font2D(textureLoader.getTexture(8), materialFont, timeStr, 32);		
		timeStrFont.setColor(mainColor);
		timeStrFont.translateM(0.0f, 0.3f, 0.0f);
		
		// Created with no text; the branch below sets either the new-record label or the best-time
		// label.
		oldScore = new Font2D(textureLoader.getTexture(8), materialFont, null, 32);
		oldScore.setColor(mainColor);
		oldScore.translateM(0.0f, 0.0f, 0.0f);
		
		oldTimeFont = null;
		
		// A lower time is better. A new 75.5 against an old 80.0 shows the red new-record label; a
		// new 90.0 against 80.0 shows the best-time label plus an extra line reading "01`20`00".
		// An old time of 0.0f, and so every non-MAZE result, counts as a new record.
		if(newResultTime < oldResultTime || oldResultTime == 0.0f){
			oldScore.setText(context.getResources().getString(R.string.newRecord));
			oldScore.setColor(Color.RED);						
		}else{
			oldScore.setText(context.getResources().getString(R.string.bestTime));
			oldTimeFont = new Font2D(textureLoader.getTexture(8), materialFont, getResultTimeStr(oldResultTime), 32);
			oldTimeFont.setColor(mainColor);
			oldTimeFont.translateM(0.0f, -0.2f, 0.0f);
		}
				
		
		sceneLayer.add(levelComplite);
		sceneLayer.add(clearTime);
		sceneLayer.add(timeStrFont);
		
		sceneLayer.add(oldScore);
		// oldTimeFont stays null on a new record, so it is added here, and animated in
		// controllerEnable, only when it exists.
		if(oldTimeFont != null){
			sceneLayer.add(oldTimeFont);
		}
		
		placeBonuses();		
	}
	
	public void placeBonuses(){
		
		//light
		DirectionLight3D dirLight = new DirectionLight3D(-0.1f, 0.1f, 0.5f);		
		MaterialGem materialGem = new MaterialGem(shaders);
		materialGem.setLight(dirLight);
		
		materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1, 1, 1);
		materialGem.setLightParams(1.0f, 1.0f, 1.0f, 0.8f);
		
		//place bonus items; a collected gem is marked with 'x'
		String resultGems = ((MazeSceneManager)sceneManager).resultGems;				
		
		// resultGems must have at least three characters or charAt throws. An 'x' marks the gem as
		// collected and selects GL_TRIANGLES instead of GL_LINES.
		gem1 = new MazeGemQuaternionLines(textureLoader.getTexture(6), materialGem, resources, "gem", resultGems.charAt(0) != 'x' ? GLES20.GL_LINES : GLES20.GL_TRIANGLES);
		// The three gems sit side by side at x -0.5, 0 and 0.5, all at y -0.65 and scaled to 0.4.
		gem1.translateM(-0.5f, -0.65f, 0.0f);
		gem1.scaleI(0.4f, 0.4f, 0.4f);
		gem1.setGui(true);
		// The model index comes from the fixed string "012", so gem1, gem2 and gem3 always get
		// models 0, 1 and 2; only their draw mode depends on resultGems.
		gem1.setModelByIndex(Character.getNumericValue("012".charAt(0)), textureLoader);
		
		gem2 = new MazeGemQuaternionLines(textureLoader.getTexture(6), materialGem, resources, "gem", resultGems.charAt(1) != 'x' ? GLES20.GL_LINES : GLES20.GL_TRIANGLES);
		gem2.translateM(-0.0f, -0.65f, 0.0f);
		gem2.scaleI(0.4f, 0.4f, 0.4f);
		gem2.setGui(true);
		gem2.setModelByIndex(Character.getNumericValue("012".charAt(1)), textureLoader);
		
		// gem3 takes texture index 3, while the first two gems take texture 6.
		gem3 = new MazeGemQuaternionLines(textureLoader.getTexture(3), materialGem, resources, "gem", resultGems.charAt(2) != 'x' ? GLES20.GL_LINES : GLES20.GL_TRIANGLES);
		gem3.translateM(0.5f, -0.65f, 0.0f);
		gem3.scaleI(0.4f, 0.4f, 0.4f);
		gem3.setGui(true);
		gem3.setModelByIndex(Character.getNumericValue("012".charAt(2)), textureLoader);
		
		sceneLayerAdd(gem1, gem2, gem3);
		
	}
	
	/**
	 * The gems turn by the frame timer, while the skybox and the actor animations get twice that
	 * value; actors run only while at least one is queued.
	 */
	@Override
	public void onDrawFrame(float timer){
		super.onDrawFrame(timer);
		
		
		gem1.rotateAdd(timer, 0.0f, 1.0f, 0.0f);
		gem2.rotateAdd(timer, 0.0f, 1.0f, 0.0f);
		gem3.rotateAdd(timer, 0.0f, 1.0f, 0.0f);
		
		float rotation = timer * 2.0f;
		
		if(skybox != null){
			skybox.rotateM(rotation, 0.0f, 1.0f, 0.0f);
		}
		
		super.defaultDraw(rotation);
		
		if(actors.size() > 0){
			actorsRun(rotation);
			actorsListener.actionsRun();
		}
		
	}

	/**
	 * Queues one linear move per element, alternating left and right by 3.2 units at speed 2,
	 * while the middle gem moves down by 2 instead. Every call appends a fresh set to actors.
	 */
	@Override
	public void controllerEnable(Controller c) {
		float amove = 3.2f;
		float aspeed = 2.0f;
		//set animations
		AnimationLinear lineActor = new AnimationLinear(levelComplite, actorsListener);
		lineActor.moveAt(-amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor = new AnimationLinear(clearTime, actorsListener);
		lineActor.moveAt(amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor = new AnimationLinear(timeStrFont, actorsListener);
		lineActor.moveAt(-amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor = new AnimationLinear(oldScore, actorsListener);
		lineActor.moveAt(amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		if(oldTimeFont != null){
			lineActor = new AnimationLinear(oldTimeFont, actorsListener);
			lineActor.moveAt(-amove, 0.0f, 0.0f, aspeed, false);
			actors.add(lineActor);
			lineActor.start();
		}
		
		lineActor = new AnimationLinear(gem1, actorsListener);
		lineActor.moveAt(-amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor = new AnimationLinear(gem2, actorsListener);
		lineActor.moveAt(0.0f, -2.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
		lineActor = new AnimationLinear(gem3, actorsListener);
		lineActor.moveAt(amove, 0.0f, 0.0f, aspeed, false);
		actors.add(lineActor);
		lineActor.start();
		
	}
	@Override
	public void controllerDisable(Controller c) {}
	
	@Override
	public void onActionsAfter(String tag, GLESObject obj) {		
		if(obj == levelComplite ){
			onBackPressed();  //leave the scene once the title has moved out			
		}		
	}
	@Override
	public void onBackPressed() {		
		// Leaves with a fixed tag for the scene manager; onActionsAfter reaches the same exit.
		sceneManager.onSceneExit(this, "MAZE_GAME_NEXT_LEVEL");		
	}

	
	/**
	 * Formats seconds as two-digit minutes, then seconds wrapped in backticks, then hundredths,
	 * each padded to two digits. For 75.5, minutes are 1 and the remainder is 15.5, giving seconds
	 * 15, hundredths 50 and "01`15`50". Minutes of 100 or more print with more digits.
	 */
	public static String getResultTimeStr(float seconds) {
		StringBuilder str = new StringBuilder();
		int timeMinutes = (int) (seconds / 60.0f);
        float secondsRemainder = seconds - timeMinutes * 60;
        if (timeMinutes < 10) {
        	str.append("0" + timeMinutes);
        }else{
        	str.append(timeMinutes);
        }                
        int timeSec= (int)secondsRemainder;
        if (timeSec < 10) {
        	str.append("`0" + timeSec + "`");
        }else
        {
        	str.append("`" + timeSec + "`");
        }
        // Truncated, not rounded: a remainder of 15.999 gives 99 hundredths.
        int timeHundredths = (int)((secondsRemainder - timeSec) * 100.0f);        
        if (timeHundredths < 10) {
        	str.append("0" + timeHundredths);
        }else
        {
        	str.append(timeHundredths);
        }  
        
		return str.toString();			
	}

	
	
}
