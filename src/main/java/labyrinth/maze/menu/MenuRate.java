/*
 * Shows a 3D prompt asking the player to rate the game, built from a "rateus" panel, a spinning
 * star gem and yes, no and never buttons. init must run before placeMenu, since it creates every
 * object that placeMenu and removeMenu move in and out of the caller's scene and clickable lists.
 * While the menu is up, onDrawFrame turns the star and onActionsAfter reacts to button clicks. Yes
 * and never clear the stored need-rate flag; yes also calls askRate on the scene manager. Every
 * button then returns to the levels menu through backpressed.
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
import labyrinth.d3D.maze.MazeGemQuaternion;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.maze.materials.MaterialGem;

public class MenuRate extends MenuListener {

    /**
     * rateUs and star go into sceneLayer but are never added to clickableActors, so only the three
     * answer buttons are registered for clicks.
     */
    private MazeButton3D rateUs;
    private MazeButton3D neverButton;
    private MazeButton3D yesButton;
    private MazeButton3D noButton;
    /**
     * The star uses its own MaterialGem set up in init, not the shared materialPlayer that the
     * buttons use.
     */
    private MazeGemQuaternion star;

    public MenuRate(MenuManager menuManager) {
        super(menuManager);
    }

    @Override
    public void init(Context context, GLESCamera camera, GameControllers controllers, TextureLoader textureLoader, ResourceManager resourceManager, ShaderManager shaderManager) {

        rateUs = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer,
                resourceManager,
                "rateus");
        rateUs.setGui(true);
        rateUs.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        rateUs.rotateM(5.0f, 1, -1, 0);
        rateUs.scaleM(0.35f, 0.35f, 1f);
        rateUs.setPositionI(0, 0.2f, 0);

        // This material is created on each init call and is used only by the star.
        MaterialGem materialGem = new MaterialGem(shaderManager);
        materialGem.setLight(menuManager.dirLight);
        materialGem.setMaterialParams(0.2f, 0.2f, 0.2f, 1f, 1f, 1f);
        materialGem.setLightParams(1f, 1f, 1f, 2f);
        star = new MazeGemQuaternion(textureLoader.getTexture(6), materialGem, resourceManager, "star");

        star.scaleI(0.35f, 0.35f, 0.35f);
        star.setGui(true);

        star.setModel(0);
        star.translateI(0.17f, 0.02f, 0);

        neverButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer,
                resourceManager,
                "never_object");
        neverButton.setGui(true);
        neverButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        neverButton.setGeometry(1f, 0.3f, 0.1f);
        neverButton.rotateM(10f, 1, -1, 0);
        neverButton.scaleM(0.35f, 0.35f, 0.35f);
        // neverButton has to be positioned before yes and no, because their y coordinates are read
        // from neverButton.position[1].
        neverButton.setPositionI(0f, -0.65f, 1f);

        yesButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer,
                resourceManager,
                "yes_object");
        yesButton.setGui(true);
        yesButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        yesButton.setGeometry(0.6f, 0.3f, 0.1f);
        yesButton.rotateM(10f, 1, -1, 0);
        yesButton.scaleM(0.35f, 0.35f, 0.35f);
        // yes sits at x -0.95 and no at x 0.95, mirrored about never; their y values are never's y
        // plus 0.01 and minus 0.01, so with never at -0.65 they come to -0.64 and -0.66.
        yesButton.setPositionI(-0.95f, neverButton.position[1] + 0.01f, 1f);


        noButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer,
                resourceManager,
                "no_object");
        noButton.setGui(true);
        noButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        noButton.setGeometry(0.6f, 0.3f, 0.1f);
        noButton.rotateM(10f, 1, -1, 0);
        noButton.scaleM(0.35f, 0.35f, 0.35f);
        noButton.setPositionI(0.95f, neverButton.position[1] - 0.01f, 1f);

    }

    @Override
    public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickableActors) {
        // The maze view is taken out of sceneLayer while this menu shows, and removeMenu puts it
        // back, so these two methods must stay paired.
        sceneLayer.remove(menuManager.mazeView);
        sceneLayer.add(rateUs);
        sceneLayer.add(star);
        sceneLayer.add(yesButton);
        sceneLayer.add(noButton);
        sceneLayer.add(neverButton);

        clickableActors.add(yesButton);
        clickableActors.add(noButton);
        clickableActors.add(neverButton);
    }

    @Override
    public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickableActors) {
        // ArrayList.add appends, so the maze view returns at the end of sceneLayer rather than at
        // the index it held before placeMenu.
        sceneLayer.add(menuManager.mazeView);
        sceneLayer.remove(rateUs);
        sceneLayer.remove(star);
        sceneLayer.remove(yesButton);
        sceneLayer.remove(noButton);
        sceneLayer.remove(neverButton);

        clickableActors.remove(yesButton);
        clickableActors.remove(noButton);
        clickableActors.remove(neverButton);
    }

    @Override
    public void onDrawFrame(float timer) {
        // The star spins about the y axis by an amount proportional to timer each frame.
        star.rotateAdd(0.5f * timer, 0, 1, 0);
    }

    /**
     * Both slide handlers are empty, so slide gestures have no effect while this menu is shown.
     */
    @Override
    public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener listener) {

    }

    @Override
    public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener listener) {

    }

    /**
     * The tag is ignored; the clicked button is found by reference comparison, and any other
     * object does nothing.
     */
    @Override
    public void onActionsAfter(String tag, GLESObject object) {
        if (object == noButton) {
            backpressed();
        } else if (object == yesButton) {
            // The flag is cleared before askRate is called, and the same write happens for never,
            // so either answer stops the prompt being requested again.
            MazePreference.setNeedRate(menuManager.context, false);
            ((MazeSceneManager) menuManager.sceneManager).askRate();
            backpressed();
        } else if (object == neverButton) {
            MazePreference.setNeedRate(menuManager.context, false);
            backpressed();
        }
    }

    @Override
    public void backpressed() {
        // Leaving this menu, by the back key or by any answer, always opens
        // menuManager.menuLevels.
        menuManager.placeNewMenu(menuManager.menuLevels);
    }
}
