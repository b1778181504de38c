/*
 * Shows the screen that unlocks the current ball for gems, with the gem balance in the top-right
 * corner and the unlock price beside a gem. placeMenu offers a Yes button when the balance covers
 * the price, otherwise a Video button when an ad is ready, and always a No button. A tap reaches
 * onActionsAfter, and ballUnlockAction then charges the gems (or not, for video), records the
 * unlock and animates the counter. When the event tagged by that animation arrives, the screen
 * returns to the ball menu.
 */
package labyrinth.maze.menu;

import android.content.Context;
import android.graphics.Paint;

import com.unity3d.ads.UnityAds;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Number2D;

import java.util.ArrayList;

import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.MazeGem;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.MazeSceneManager;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.maze.materials.MaterialGem;

public class MenuBallUnlock extends MenuListener {
    private Number2D bonusNumber;
    private MazeGem bonusGem;
    private MazeButton3D yesUnlock, noUnlock, videoUnlock;
    /**
     * Gem price of one unlock; it is both the number shown by unlockCostNumber and the threshold
     * placeMenu tests.
     */
    private int unlockCost=10;
    private Number2D unlockCostNumber;
    private MazeGem costGem;
    /**
     * Set once an unlock succeeds so that onDrawFrame spins player1; only init clears it.
     */
    private boolean needRotatePlayer1;
    public MenuBallUnlock(MenuManager menuManager) {
        super(menuManager);
    }
    @Override
    public void init(Context context, GLESCamera camera, GameControllers mGameControllers, TextureLoader textureLoader,
                        ResourceManager resources, ShaderManager shaderManager) {
        super.init();
        int bonus = MazePreference.getBonusScore(context);
        bonusNumber = new Number2D(textureLoader.getTexture(2), menuManager.materialSprite, bonus, 0.3f, 0.3f, Paint.Align.RIGHT);
        bonusNumber.setGeometry(0.7f, 0.3f, 1f);
        // The right-aligned number is offset from the screen size by its own width and height,
        // which puts it in the top-right corner.
        bonusNumber.translateI(camera.glScreenSize[0]-bonusNumber.geometry[0], camera.glScreenSize[1]-bonusNumber.geometry[1], 0);

        MaterialGem materialGem = new MaterialGem(shaderManager);
        materialGem.setLight(menuManager.dirLight);
        materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1.0f, 1,1);
        materialGem.setLightParams(1f, 1f, 1f, 0.8f);
        bonusGem = new MazeGem(textureLoader.getTexture(6), materialGem, resources, "gem");
        bonusGem.scaleM(0.4f, 0.4f, 0.4f);
        bonusGem.setGui(true);
        bonusGem.setModelByIndex(0, textureLoader);
        // The gem sits half the number's width in from the right edge, on layer z 1.
        bonusGem.translateI(camera.glScreenSize[0]-bonusNumber.geometry[0]*0.5f, camera.glScreenSize[1]-bonusNumber.geometry[1], 1);

        unlockCostNumber = new Number2D(textureLoader.getTexture(2), menuManager.materialSprite, unlockCost, 0.3f, 0.3f, Paint.Align.RIGHT);
        unlockCostNumber.setGeometry(0.7f, 0.3f, 1f);
        unlockCostNumber.translateI(-0.2f, -0.2f, 0);
        costGem = new MazeGem(textureLoader.getTexture(6), materialGem, resources, "gem");
        costGem.scaleM(0.4f, 0.4f, 0.4f);
        costGem.setGui(true);
        costGem.setModelByIndex(0, textureLoader);
        // The cost gem is placed at the same height as the cost number.
        costGem.translateI(0.45f, unlockCostNumber.position[1], 1);

        yesUnlock = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resources, "yes_object");
        yesUnlock.setGui(true);
        yesUnlock.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        yesUnlock.setGeometry(0.8f, 0.4f, 0.1f);
        yesUnlock.rotateM(10f, 1, -1, 0);
        yesUnlock.scaleM(0.5f, 0.5f, 1);
        yesUnlock.setPositionI(-0.5f, -0.75f, 1);

        videoUnlock = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resources, "video");
        videoUnlock.setGui(true);
        videoUnlock.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        videoUnlock.setGeometry(1.3f, 0.4f, 0.1f);
        videoUnlock.rotateM(10f, 1, -1, 0);
        videoUnlock.scaleM(0.5f, 0.5f, 1);
        videoUnlock.setPositionI(-0.7f, -0.75f, 1);

        noUnlock = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), menuManager.materialPlayer, resources, "no_object");
        noUnlock.setGui(true);
        noUnlock.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        noUnlock.setGeometry(0.8f, 0.4f, 0.1f);
        noUnlock.rotateM(10f, 1, -1, 0);
        noUnlock.scaleM(0.5f, 0.5f, 1);
        // No mirrors Yes across the vertical axis, ending at (0.5, -0.75, 1).
        noUnlock.setPositionI(-yesUnlock.position[0], yesUnlock.position[1], yesUnlock.position[2]);
        needRotatePlayer1 = false;
    }

    @Override
    public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        sceneLayer.add(menuManager.menuBalls.player1);
        sceneLayer.add(menuManager.menuBalls.lockedButton1);
        sceneLayer.add(bonusNumber);
        sceneLayer.add(bonusGem);
        sceneLayer.add(unlockCostNumber);
        sceneLayer.add(costGem);
        // The balance is read again on each visit because ballUnlockAction can change it after
        // init.
        int bonus = MazePreference.getBonusScore(menuManager.context);
        bonusNumber.setNumber(bonus);
        // At most one of Yes and Video is shown: Yes for a balance of 12 against a cost of 10,
        // Video for a balance of 7 when an ad is ready, and only No for 7 with no ad.
        if(unlockCost <= bonus) {
            sceneLayer.add(yesUnlock);
            clickActors.add(yesUnlock);
            // Buttons take player1's texture, normal map and UV offsets, so they draw with the
            // ball's current appearance.
            yesUnlock.setTextures(menuManager.menuBalls.player1.mTexture, menuManager.menuBalls.player1.normalMap);
            yesUnlock.setModel(menuManager.menuBalls.player1.uoffset, menuManager.menuBalls.player1.voffset);
        } else if(UnityAds.isReady()) {
            sceneLayer.add(videoUnlock);
            clickActors.add(videoUnlock);
            videoUnlock.setTextures(menuManager.menuBalls.player1.mTexture, menuManager.menuBalls.player1.normalMap);
            videoUnlock.setModel(menuManager.menuBalls.player1.uoffset, menuManager.menuBalls.player1.voffset);
        }
        sceneLayer.add(noUnlock);
        clickActors.add(noUnlock);
        noUnlock.setTextures(menuManager.menuBalls.player1.mTexture, menuManager.menuBalls.player1.normalMap);
        noUnlock.setModel(menuManager.menuBalls.player1.uoffset, menuManager.menuBalls.player1.voffset);
    }

    @Override
    public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        // All three buttons are removed whichever were added; ArrayList.remove of an absent object
        // leaves the list unchanged.
        sceneLayer.remove(bonusNumber);
        sceneLayer.remove(bonusGem);
        sceneLayer.remove(menuManager.menuBalls.lockedButton1);
        sceneLayer.remove(unlockCostNumber);
        sceneLayer.remove(costGem);
        sceneLayer.remove(menuManager.menuBalls.player1);
        sceneLayer.remove(yesUnlock);
        sceneLayer.remove(noUnlock);
        sceneLayer.remove(videoUnlock);
        clickActors.remove(yesUnlock);
        clickActors.remove(noUnlock);
        clickActors.remove(videoUnlock);
    }

    @Override public void onDrawFrame(float timer) {
        // The angle added each frame is half the frame time, about axis (0.5, 1, 0).
        if(needRotatePlayer1) menuManager.menuBalls.player1.rotateAdd(timer*0.5f, 0.5f, 1, 0);
    }
    @Override public void onActionsAfter(String tag, GLESObject gobj) {
        // Buttons are matched by identity; the tag branch handles the event carrying the tag that
        // ballUnlockAction sets on the score animation.
        if(gobj == yesUnlock) {
            ballUnlockAction(false);
        } else if(gobj == videoUnlock) {
            ballUnlockAction(true);
            ((MazeSceneManager) menuManager.sceneManager).adsUnlock();
        } else if(gobj == noUnlock || tag == "TAG_UNLOCK_BALL_COMPLITE") {
            menuManager.placeNewMenu(menuManager.menuBalls);
        }
    }

    private void ballUnlockAction(boolean free) {
        // Buttons leave clickActors first, so a second tap cannot repeat the unlock or charge
        // twice while the animations run.
        menuManager.clickActors.remove(noUnlock);
        menuManager.clickActors.remove(yesUnlock);
        menuManager.clickActors.remove(videoUnlock);
        menuManager.sceneLayerRemove(yesUnlock, noUnlock, videoUnlock, costGem, unlockCostNumber, menuManager.menuBalls.lockedButton1);
        int bonus = MazePreference.getBonusScore(menuManager.context);
        if(!free) {
            // The charge is clamped at zero, although placeMenu only offers Yes when the balance
            // is at least unlockCost.
            bonus = Math.max(bonus - unlockCost, 0);
            MazePreference.setBonusScore(menuManager.context, bonus);
        }

        // The unlock is applied to the current ball and saved before the counter is updated.
        PlayerGeneration.getInstance().unlockCurrent();
        MazePreference.saveUnlockedBalls(menuManager.context);
        bonusNumber.setNumber(bonus);
        // Gem and number scale with the same arguments; only the number's actor carries the tag,
        // so the return to the ball menu is triggered once.
        AnimationClickButton gemActor = new AnimationClickButton(bonusGem, menuManager.actorsListener);
        gemActor.scaleTo(0.5f, 0.5f, 1, 0.5f);
        menuManager.actors.add(gemActor);
        gemActor.start();

        AnimationClickButton bonusNumberActor = new AnimationClickButton(bonusNumber, menuManager.actorsListener);
        bonusNumberActor.setTag("TAG_UNLOCK_BALL_COMPLITE");
        bonusNumberActor.scaleTo(0.5f, 0.5f, 1, 0.5f);
        menuManager.actors.add(bonusNumberActor);
        bonusNumberActor.start();

        // Turns on the spin in onDrawFrame, which lasts until init runs again.
        needRotatePlayer1 = true;
    }
    /**
     * Back returns to the ball menu without unlocking or charging.
     */
    @Override public void backpressed() {
        menuManager.placeNewMenu(menuManager.menuBalls);
    }

    /**
     * Swipes have no effect on this screen.
     */
    @Override public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

    }

    @Override public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener actorsListener) {

    }
}
