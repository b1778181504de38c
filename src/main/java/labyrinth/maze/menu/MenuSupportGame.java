/*
 * Shows a menu of three gem buttons with text labels, where the player picks ad-free, video or
 * standard ads. init builds every object once, and placeMenu chooses which of them to show from
 * the stored ad type. A tap on a gem stores the choice in MazePreference and returns through
 * backpressed to the start menu that init sets as the back menu. backpressed also turns an ad type
 * still at NONE into STANDARD, so leaving this menu always leaves a type other than NONE.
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
import dalmelix.gles.materials.MaterialFont;
import dalmelix.gles.objects.Font2D;
import dalmelix.gles.objects.GLESObject;

import java.util.ArrayList;

import labyrinth.d3D.maze.AdTypes;
import labyrinth.d3D.maze.MazeGem;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.R;
import labyrinth.maze.materials.MaterialGem;

public class MenuSupportGame extends MenuListener {

	private MazeGem gembuttonAdFree;
	private MazeGem gembuttonVideo;
	private MazeGem gembuttonStandard;
	
	private Font2D adFree;
	private Font2D video30sec;
	private Font2D everyDays;
	private Font2D standard;
	private Font2D advertisement;
	private Font2D supportGame;
	private Font2D supportGameDark;
	private Font2D chooseExactly;
	private Font2D chooseExactlyDark;
	
	public MenuSupportGame(MenuManager menuManager) {
		super(menuManager);
	}

	@Override
	public void init(Context c, GLESCamera camera,
			GameControllers gameController, TextureLoader textureLoader,
			ResourceManager resourceManager, ShaderManager shaderManager) {
		super.init();
		// backpressed reads this back menu, so both the gem taps and the back key lead to the
		// start menu.
		setBackMenu(menuManager.menuStart);
		// One material instance is shared by all three gems, so these light and material settings
		// apply to each of them.
		MaterialGem materialGem = new MaterialGem(shaderManager);
		materialGem.setLight(menuManager.dirLight);
		materialGem.setMaterialParams(0.2f, 0.2f, 0.2f, 0.5f, 0.5f, 0.5f);
		materialGem.setLightParams(0.8f, 0.8f, 0.8f, 2.0f);
	
		float gemScale = 0.15f;
		gembuttonAdFree = new MazeGem(textureLoader.getTexture(6), 
				materialGem, 
				resourceManager, "gembutton");
		gembuttonAdFree.scaleM(gemScale, gemScale, gemScale);
		gembuttonAdFree.setGeometry(1.0f, 0.5f, 0.1f);
		gembuttonAdFree.setGui(true);
		
		// Indices 0, 1 and 2 give each gem its own model variant from the same resource name.
		gembuttonAdFree.setModelByIndex(0, menuManager.textureLoader);
		// The three gems sit in a row at y 0.02: ad-free against the left edge at half its width
		// in, video at x 0, standard mirrored against the right edge.
		gembuttonAdFree.translateI(-camera.glScreenSize[0]+gembuttonAdFree.geometry[0]*0.5f, 0.02f, 0);
		
		gembuttonVideo = new MazeGem(textureLoader.getTexture(6), 
				materialGem, 
				resourceManager, "gembutton");
		gembuttonVideo.scaleM(gemScale, gemScale, gemScale);
		gembuttonVideo.setGeometry(1.0f, 0.5f, 0.1f);
		gembuttonVideo.setGui(true);
		
		gembuttonVideo.setModelByIndex(1, menuManager.textureLoader);
		gembuttonVideo.translateI(0, 0.02f, 0);
		
		gembuttonStandard = new MazeGem(textureLoader.getTexture(6), 
				materialGem, 
				resourceManager, "gembutton");
		gembuttonStandard.scaleM(gemScale, gemScale, gemScale);
		gembuttonStandard.setGeometry(1.0f, 0.5f, 0.1f);
		gembuttonStandard.setGui(true);
		
		gembuttonStandard.setModelByIndex(2, menuManager.textureLoader);
		gembuttonStandard.translateI(camera.glScreenSize[0]-gembuttonStandard.geometry[0]*0.5f, 0.02f, 0);
		
		MaterialFont materialFont = new MaterialFont(shaderManager);
		// Each heading is paired with a black copy one size larger, shifted 0.02 down and 0.01
		// back in z; placeMenu adds the dark copy before the white one.
		supportGame = new Font2D(textureLoader.getTexture(8), materialFont, c.getResources().getString(R.string.supportGame), 50);
		supportGame.setColor(Color.WHITE);
		supportGame.translateM(0, 0.75f, 0);
		
		supportGameDark = new Font2D(textureLoader.getTexture(8), materialFont, c.getResources().getString(R.string.supportGame), 51);
		supportGameDark.setColor(Color.BLACK);
		supportGameDark.translateM(0, 0.73f, -0.01f);
		
		chooseExactly = new Font2D(textureLoader.getTexture(8), materialFont, c.getResources().getString(R.string.chooseExactly), 35);
		chooseExactly.setColor(Color.WHITE);
		chooseExactly.translateM(0, 0.5f, 0);
		
		chooseExactlyDark = new Font2D(textureLoader.getTexture(8), materialFont, c.getResources().getString(R.string.chooseExactly), 36);
		chooseExactlyDark.setColor(Color.BLACK);
		chooseExactlyDark.translateM(0, 0.48f, -0.01f);
		
		adFree = new Font2D(textureLoader.getTexture(8), materialFont, "AdFree 1,99$", 25);
		adFree.setColor(Color.BLACK);
		// setPositionI takes the gem's position, so it must follow the gem's translateI. Labels
		// then move forward in z; the second line of a two-line label goes 0.1 lower and 0.1
		// further forward.
		adFree.setPositionI(gembuttonAdFree);
		adFree.translateM(0, -0.05f, 0.5f);
		
		video30sec = new Font2D(textureLoader.getTexture(8), materialFont, "Video(30sec)", 25);
		video30sec.setColor(Color.BLACK);
		video30sec.setPositionI(gembuttonVideo);
		video30sec.translateM(0, 0, 0.5f);
		
		everyDays = new Font2D(textureLoader.getTexture(8), materialFont, "every 2days", 25);
		everyDays.setColor(Color.BLACK);
		everyDays.setPositionI(gembuttonVideo);
		everyDays.translateM(0, -0.1f, 0.6f);
		
		standard = new Font2D(textureLoader.getTexture(8), materialFont, "Standard", 25);
		standard.setColor(Color.BLACK);
		standard.setPositionI(gembuttonStandard);
		standard.translateM(0, 0, 0.5f);
		
		advertisement = new Font2D(textureLoader.getTexture(8), materialFont, "advertisement", 25);
		advertisement.setColor(Color.BLACK);
		advertisement.setPositionI(gembuttonStandard);
		advertisement.translateM(0, -0.1f, 0.6f);
	}

	@Override
	public void onDrawFrame(float deltaTime) {

	}

	@Override
	public void onSlideLeft(ArrayList<AnimationActor> actors,
			AnimationActorListener actorsListener) {

	}

	@Override
	public void onSlideRight(ArrayList<AnimationActor> actors,
			AnimationActorListener actorsListener) {

	}

	@Override
	public void placeMenu(ArrayList<GLESObject> sceneItems,
			ArrayList<GLESObject> clickObservers) {
		// The ad-free gem, its label and both headings are shown whatever ad type is stored.
		sceneItems.add(gembuttonAdFree);
		sceneItems.add(adFree);
		sceneItems.add(supportGameDark);
		sceneItems.add(supportGame);
		sceneItems.add(chooseExactlyDark);
		sceneItems.add(chooseExactly);
		
		clickObservers.add(gembuttonAdFree);
		// Once AD_FREE is stored, the video and standard gems and their labels are not shown, and
		// only the ad-free gem takes taps.
		if(MazePreference.getAdType(menuManager.context)!=AdTypes.AD_FREE){
			sceneItems.add(gembuttonVideo);
			sceneItems.add(gembuttonStandard);
			sceneItems.add(video30sec);
			sceneItems.add(everyDays);
			sceneItems.add(standard);
			sceneItems.add(advertisement);
			clickObservers.add(gembuttonVideo);
			clickObservers.add(gembuttonStandard);
		}
		// The font texture built in init is re-bound on entry, and removeMenu re-binds texture 7
		// on exit.
		menuManager.textureLoader.getTexture(8).reBind();
	}

	@Override
	public void removeMenu(ArrayList<GLESObject> sceneItems,
			ArrayList<GLESObject> clickObservers) {
		// Removes every object even if it was not added; ArrayList.remove just returns false for
		// an absent item, so the AD_FREE case needs no check.
		sceneItems.remove(gembuttonAdFree);
		sceneItems.remove(gembuttonVideo);
		sceneItems.remove(gembuttonStandard);
		sceneItems.remove(adFree);
		sceneItems.remove(video30sec);
		sceneItems.remove(everyDays);
		sceneItems.remove(standard);
		sceneItems.remove(advertisement);
		sceneItems.remove(supportGame);
		sceneItems.remove(supportGameDark);
		sceneItems.remove(chooseExactly);
		sceneItems.remove(chooseExactlyDark);
		
		clickObservers.remove(gembuttonAdFree);
		clickObservers.remove(gembuttonVideo);
		clickObservers.remove(gembuttonStandard);
		menuManager.textureLoader.getTexture(7).reBind();
	}
	
	@Override
	public void onActionsAfter(String name, GLESObject after) {
		// Does not set an ad type itself, so if the type is still NONE, backpressed then stores
		// STANDARD.
		if(after == gembuttonAdFree)
		{	
			((MazeSceneManager)menuManager.sceneManager).purchaseAdFree();
			backpressed();
		}
		else if(after == gembuttonVideo)
		{
			MazePreference.setAdType(menuManager.context, AdTypes.VIDEO);
			((MazeSceneManager)menuManager.sceneManager).adsUnlock();
			// The video timer is started only after VIDEO is stored and ads are unlocked.
			MazePreference.setAdVideoTimer(menuManager.context);//init ad timer
			backpressed();
		}
		else if(after == gembuttonStandard)
		{
			MazePreference.setAdType(menuManager.context, AdTypes.STANDARD);
			backpressed();
		}
	}
	
	@Override
	public void backpressed()
	{
		// The menu is switched first; the NONE-to-STANDARD default still applies afterwards, on
		// every exit path.
		menuManager.placeNewMenu(getBackMenu());
		if(MazePreference.getAdType(menuManager.context)==AdTypes.NONE) {
			MazePreference.setAdType(menuManager.context, AdTypes.STANDARD);
		}
	}
}
