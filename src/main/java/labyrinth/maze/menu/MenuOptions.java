/*
 * Options screen with buttons to return to the start screen, toggle music, cycle the control type
 * and open the support screen. The music row shows either the yes or the no button, and the
 * control row shows one of three buttons; both are chosen from MazePreference at placement and
 * swapped in place when tapped. MazePreference is therefore the record of which variant is
 * visible. The animated maze is hidden while this screen is shown and restored on removal. Taps
 * arrive through MenuManager in onActionsAfter.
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
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;

public class MenuOptions extends MenuListener {
    /**
     * yesButton and noButton share one position beside musicButton; only the one matching the
     * saved music flag is in the scene.
     */
    private MazeButton3D musicButton;
    private MazeButton3D yesButton;
    private MazeButton3D noButton;
    private MazeButton3D adFreeButton;
    private MazeButton3D settingsButton;
    private MazeButton3D controlButton;

    /**
     * These three share one position beside controlButton; only the one matching the saved control
     * type is placed.
     */
    private MazeButton3D gSensorButton;
    private MazeButton3D joyLeftButton;
    private MazeButton3D joyRightButton;

    public MenuOptions(MenuManager menuManager) {
        super(menuManager);
    }

    @Override
    public void init(Context context, GLESCamera camera, GameControllers gameController,
                     TextureLoader textureLoader, ResourceManager resources, ShaderManager shaderManager) {
        super.init();

        // Every button shares the manager's player material and takes the animated maze view's
        // texture offsets, so mazeView must already exist when this init runs. MenuManager creates
        // it in createMazeWalls before any screen is placed.
        settingsButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "settings_object");
        settingsButton.setGui(true);
        settingsButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        settingsButton.setGeometry(0.5f, 0.5f, 0.1f);
        settingsButton.rotateM(20, -1, 1, 0);
        settingsButton.scaleM(0.25f, 0.25f, 0.25f);
        // Anchors the button to the left screen edge: x = -glScreenSize[0] + 0.5 * 0.5, so it sits
        // 0.25 inside the edge at height 0.75.
        settingsButton.setPositionI(-camera.glScreenSize[0] + settingsButton.geometry[0] * 0.5f, 0.75f, 0.0f);

        musicButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "music_object");
        musicButton.setGui(true);
        musicButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        musicButton.setGeometry(1.3f, 0.35f, 0.1f);
        musicButton.rotateM(10, 1, -1, 0);
        musicButton.scaleM(0.4f, 0.4f, 1.0f);
        musicButton.setPositionI(-0.45f, 0.5f, 0);

        yesButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "yes_object");
        yesButton.setGui(true);
        yesButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        yesButton.setGeometry(0.8f, 0.35f, 0.1f);
        yesButton.rotateM(10, 1, -1, 0);
        yesButton.scaleM(0.4f, 0.4f, 1.0f);
        // Sits just right of the music label: x = -0.45 + 1.3 = 0.85, at the same height of 0.5.
        yesButton.setPositionI(musicButton.position[0] + musicButton.geometry[0], musicButton.position[1], musicButton.position[2]);

        noButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "no_object");
        noButton.setGui(true);
        noButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        noButton.setGeometry(0.8f, 0.35f, 0.1f);
        noButton.rotateM(10, 1, -1, 0);
        noButton.scaleM(0.4f, 0.4f, 1.0f);
        noButton.setPositionI(musicButton.position[0] + musicButton.geometry[0], musicButton.position[1], musicButton.position[2]);

        controlButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "control_object");
        controlButton.setGui(true);
        controlButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        controlButton.setGeometry(1.4f, 0.35f, 0.1f);
        controlButton.rotateM(10, 1, -1, 0);
        controlButton.scaleM(0.3f, 0.3f, 1.0f);
        controlButton.setPositionI(-0.45f, 0.1f, 0);

        gSensorButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "g_sensor");
        gSensorButton.setGui(true);
        gSensorButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        gSensorButton.setGeometry(0.8f, 0.35f, 0.1f);
        gSensorButton.rotateM(10, 1, -1, 0);
        gSensorButton.scaleM(0.3f, 0.3f, 1.0f);
        // Uses noButton's x of 0.85 and the control row's height of 0.1.
        gSensorButton.setPositionI(noButton.position[0], controlButton.position[1], controlButton.position[2]);

        joyLeftButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "joy_left");
        joyLeftButton.setGui(true);
        joyLeftButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        joyLeftButton.setGeometry(0.8f, 0.35f, 0.1f);
        joyLeftButton.rotateM(10, 1, -1, 0);
        joyLeftButton.scaleM(0.3f, 0.3f, 1.0f);
        joyLeftButton.setPositionI(noButton.position[0], controlButton.position[1], controlButton.position[2]);

        joyRightButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "joy_right");
        joyRightButton.setGui(true);
        joyRightButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        joyRightButton.setGeometry(0.8f, 0.35f, 0.1f);
        joyRightButton.rotateM(10, 1, -1, 0);
        joyRightButton.scaleM(0.3f, 0.3f, 1.0f);
        joyRightButton.setPositionI(noButton.position[0], controlButton.position[1], controlButton.position[2]);

        adFreeButton = new MazeButton3D(textureLoader.getTexture(1),
                textureLoader.getTexture(4),
                menuManager.materialPlayer, resources,
                "adfree");
        adFreeButton.setGui(true);
        adFreeButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        adFreeButton.setGeometry(1.4f, 0.35f, 0.1f);
        adFreeButton.rotateM(10, 1, -1, 0);
        adFreeButton.scaleM(0.4f, 0.4f, 0.4f);
        // Sits below the control row at height -0.3.
        adFreeButton.setPositionI(-0.45f, -0.3f, 0);
    }

    @Override
    public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        // Hides the animated maze while options are shown; removeMenu adds it back.
        sceneLayer.remove(menuManager.mazeView);
        clickActors.add(musicButton);
        clickActors.add(settingsButton);
        clickActors.add(controlButton);
        clickActors.add(adFreeButton);
        sceneLayer.add(musicButton);
        sceneLayer.add(settingsButton);
        sceneLayer.add(controlButton);
        sceneLayer.add(adFreeButton);
        // Only one of yes or no is placed, matching the saved music flag.
        if (MazePreference.getMusic(menuManager.context)) {
            clickActors.add(yesButton);
            sceneLayer.add(yesButton);
        } else {
            clickActors.add(noButton);
            sceneLayer.add(noButton);
        }
        addByControlType();
    }

    /**
     * Places the button for the saved control type; a value outside 0 to 2 places nothing.
     */
    private void addByControlType() {
        switch (MazePreference.getCurrentControll(menuManager.context)) {
            case 0: {
                menuManager.sceneLayer.add(gSensorButton);
                menuManager.clickActors.add(gSensorButton);
            }
            break;
            case 1: {
                menuManager.sceneLayer.add(joyLeftButton);
                menuManager.clickActors.add(joyLeftButton);
            }
            break;
            case 2: {
                menuManager.sceneLayer.add(joyRightButton);
                menuManager.clickActors.add(joyRightButton);
            }
            break;
        }
    }

    /**
     * Removes according to the saved value, so it must run before that value changes, as
     * changeControl does.
     */
    private void removeByControlType() {
        switch (MazePreference.getCurrentControll(menuManager.context)) {
            case 0: {
                menuManager.sceneLayer.remove(gSensorButton);
                menuManager.clickActors.remove(gSensorButton);
            }
            break;
            case 1: {
                menuManager.sceneLayer.remove(joyLeftButton);
                menuManager.clickActors.remove(joyLeftButton);
            }
            break;
            case 2: {
                menuManager.sceneLayer.remove(joyRightButton);
                menuManager.clickActors.remove(joyRightButton);
            }
            break;
        }
    }

    @Override
    public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        // Removes all nine buttons, including variants that were never placed; ArrayList.remove on
        // an absent object just returns false.
        sceneLayer.add(menuManager.mazeView);
        clickActors.remove(musicButton);
        clickActors.remove(yesButton);
        clickActors.remove(noButton);
        clickActors.remove(settingsButton);
        clickActors.remove(controlButton);
        clickActors.remove(gSensorButton);
        clickActors.remove(joyLeftButton);
        clickActors.remove(joyRightButton);
        clickActors.remove(adFreeButton);
        sceneLayer.remove(musicButton);
        sceneLayer.remove(yesButton);
        sceneLayer.remove(noButton);
        sceneLayer.remove(settingsButton);
        sceneLayer.remove(controlButton);
        sceneLayer.remove(gSensorButton);
        sceneLayer.remove(joyLeftButton);
        sceneLayer.remove(joyRightButton);
        sceneLayer.remove(adFreeButton);
    }

    @Override
    public void onDrawFrame(float timer) {

    }

    @Override
    public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

    }

    @Override
    public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

    }

    @Override
    public void onActionsAfter(String tag, GLESObject object) {
        // Any button in the music row toggles music, and any button in the control row cycles the
        // control type.
        if (object == settingsButton) {
            menuManager.placeNewMenu(menuManager.menuStart);
        } else if (object == musicButton || object == yesButton || object == noButton) {
            changeMusic();
        } else if (object == controlButton || object == gSensorButton || object == joyLeftButton || object == joyRightButton) {
            changeControl();
        } else if (object == adFreeButton) {
            menuManager.placeNewMenu(menuManager.menuSupportGame);
            // Sets the support screen's back target to the start screen after placing it.
            menuManager.menuSupportGame.setBackMenu(menuManager.menuStart);
        }
    }

    /**
     * Cycles the control type 0 to 1 to 2 and back to 0. The old button is removed while the
     * preference still holds the old value, then the new one is added. Example: saved 2 removes
     * joyRight, stores 0 and adds gSensor. Any other stored value leaves the scene and preference
     * unchanged.
     */
    private void changeControl() {
        removeByControlType();
        switch (MazePreference.getCurrentControll(menuManager.context)) {
            case 0:
                MazePreference.setCurrentControll(menuManager.context, 1);
                break;
            case 1:
                MazePreference.setCurrentControll(menuManager.context, 2);
                break;
            case 2:
                MazePreference.setCurrentControll(menuManager.context, 0);
                break;
        }
        addByControlType();
    }

    /**
     * Inverts the saved music flag, swaps the visible yes/no button and stores the new value. It
     * then passes the value to the scene manager, which must be a MazeSceneManager for the cast to
     * succeed.
     */
    private void changeMusic() {
        boolean val = !MazePreference.getMusic(menuManager.context);
        if (val) {
            menuManager.sceneLayer.remove(noButton);
            menuManager.clickActors.remove(noButton);
            menuManager.sceneLayer.add(yesButton);
            menuManager.clickActors.add(yesButton);
        } else {
            menuManager.sceneLayer.remove(yesButton);
            menuManager.clickActors.remove(yesButton);
            menuManager.sceneLayer.add(noButton);
            menuManager.clickActors.add(noButton);
        }
        MazePreference.setMusic(menuManager.context, val);
        ((MazeSceneManager) menuManager.sceneManager).changeMusic(val);
    }

    @Override
    public void backpressed() {
        // Back always returns to the start screen.
        menuManager.placeNewMenu(menuManager.menuStart);
    }

}
