/*
 * Builds the start menu: init creates three 3D buttons and one 2D sprite and lays them out against
 * the screen edges taken from camera.glScreenSize. placeMenu registers all four in the scene and
 * click lists, and removeMenu takes them out again. onActionsAfter matches a tapped object by
 * reference and either asks the menu manager for another menu or calls the scene manager. init
 * must run before placeMenu, because placeMenu adds the fields that init assigns.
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
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazeSceneManager;

public class MenuStart extends MenuListener {

	private MazeButton3D playButton;
	private MazeButton3D exitButton;
	private MazeButton3D settingsButton;
	private Sprite2D vrButton;
	
	public MenuStart(MenuManager menuManager) {
		super(menuManager);
	}

	@Override
	public void init(Context c, GLESCamera camera,
			GameControllers gameController,
			TextureLoader textureLoader, ResourceManager resourceManager,
			ShaderManager shaderManager) {
		super.init();
		playButton = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resourceManager, "play_object");
		
		playButton.setGui(true);
		
		
		// The model offsets are read from mazeView here and again in placeMenu, so only the play
		// button picks up offsets that change after init; settings and exit keep the values from
		// init.
		playButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		
		playButton.setGeometry(1.0f, 0.5f, 0.1f);
		playButton.rotateM(10, 1, -1, 0);
		playButton.scaleM(0.5f, 0.5f, 1);
		// The play button sits low at y -0.75, while settings and exit sit high at y 0.75 on
		// opposite sides.
		playButton.setPositionI(0, -0.75f, 0);
		
		//add vr button
		vrButton = new Sprite2D(textureLoader.getTexture(2), menuManager.materialSprite, new float[]{2.0f, 6.0f, 4.0f, 8.0f}, 64, 1024);
		vrButton.setGUI(true);
		vrButton.scaleM(0.2f, 0.2f, 2.0f);
		vrButton.setGeometriByScaling();
		// Needs setGeometriByScaling and the play button's geometry and position set first, since
		// it reads them. x starts at the left edge and moves right by a quarter of this sprite's
		// width plus half the play button's width; e.g. with glScreenSize[0]=1.5, widths 0.4 and
		// 1.0 gives -1.5+0.1+0.5=-0.9. y copies the play button's height.
		vrButton.translateI(-camera.glScreenSize[0]+vrButton.geometry[0]*0.25f+playButton.geometry[0]*0.5f, playButton.position[1], 0);
		
		
		settingsButton = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resourceManager, "settings_object");
		settingsButton.setGui(true);
		settingsButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		settingsButton.setGeometry(0.5f, 0.5f, 0.1f);
		settingsButton.rotateM(20, -1, 1, 0);
		settingsButton.scaleM(0.25f, 0.25f, 0.25f);
		// Half its width in from -glScreenSize[0] puts its centre that far inside the left edge;
		// exitButton mirrors this on the right.
		settingsButton.setPositionI(-camera.glScreenSize[0]+settingsButton.geometry[0]*0.5f, 0.75f, 0);
		
		
		exitButton = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resourceManager, "exit_object");
		
		exitButton.setGui(true);
		
		
		exitButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		
		exitButton.setGeometry(1.0f, 0.5f, 0.1f);
		exitButton.rotateM(10, 1, -1, 0);
		exitButton.scaleM(0.5f, 0.5f, 1);
		exitButton.setPositionI(camera.glScreenSize[0]-exitButton.geometry[0]*0.5f, 0.75f, 0);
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
		// ArrayList.add does not check for duplicates, so placing the menu twice without
		// removeMenu lists each button twice; remove drops only one copy.
		clickObservers.add(playButton);
		clickObservers.add(settingsButton);
		clickObservers.add(exitButton);
		clickObservers.add(vrButton);
		
		sceneItems.add(playButton);
		sceneItems.add(settingsButton);
		sceneItems.add(exitButton);
		sceneItems.add(vrButton);
		
		playButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
		
	}

	@Override
	public void removeMenu(ArrayList<GLESObject> sceneItems,
			ArrayList<GLESObject> clickObservers) {
		clickObservers.remove(playButton);
		clickObservers.remove(settingsButton);
		clickObservers.remove(exitButton);
		clickObservers.remove(vrButton);
		
		sceneItems.remove(playButton);
		sceneItems.remove(settingsButton);
		sceneItems.remove(exitButton);
		sceneItems.remove(vrButton);
	}
	
	@Override
	public void onActionsAfter(String tag, GLESObject obj) {
		// Matches by reference against the four buttons created in init; any other object does
		// nothing.
		if(obj == playButton)
		{
			menuManager.placeNewMenu(menuManager.menuGameMode);
		}
		else if(obj == exitButton)
		{	
			menuManager.sceneManager.finish();
		}
		else if(obj == settingsButton)
		{
			menuManager.placeNewMenu(menuManager.menuOptions);
		}
		else if(obj == vrButton)
		{
			((MazeSceneManager)menuManager.sceneManager).askVr();
		}
	}
	
	@Override
	public void backpressed()
	{
		// Back press has the same effect as the exit button.
		menuManager.sceneManager.finish();
	}
}
