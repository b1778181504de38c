/*
 * Runs a zig-zag balance game scene. The player's ball is tilted along a track held by
 * ZigZagModel, falls when it leaves the track, and is reset to the start. init builds the lights,
 * player, track view, skybox, portal, particles, HUD sprites and controllers, then opens in the
 * paused state. Each frame, onDrawFrame calls physics, which makes gems bob, collects them and
 * moves or drops the player, and then makes the camera and main light follow the player and runs
 * animations. ZigZagModel reports back through onScoreChanged, portalCollision and newCubesAdded,
 * and finished click animations reach onActionsAfter, which toggles pause, exits or starts the
 * ad-free purchase.
 */
package labyrinth.maze.zigzag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES31;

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

public class BalanceGame extends GameScene implements GameControllers.ControllersListener,
        ZigZagModel.ZigZagModelListener {
    public BalanceGame(SceneManager sceneManager) {
        super(sceneManager);
    }

    /**
     * Track model: physics queries it for collisions, and it calls this scene's listener methods
     * when the score changes, the portal is hit or cubes are added.
     */
    private ZigZagModel zigZagModel;

    private Material defaultMaterial;
    private MazeMaterial materialMaze;
    private MaterialSprite materialSprite;
    private MazePlayerMaterial materialPlayer;

    private PortalObject portal;
    private MazeButton3D portalFrame;

    /**
     * Set when the player is no longer on the track and cleared after the reset to start; while it
     * is set, physics drops the player instead of steering it.
     */
    private boolean gameOver = false;
    /**
     * Set by portalCollision, so the next fall below -10 shrinks the player and leads to the
     * results scene instead of a restart.
     */
    private boolean win = false;
    /**
     * True once the portal is in the scene, or from the start if the next level is already
     * unlocked; onScoreChanged places the portal only while this is false.
     */
    private boolean portalPlaced = false;

    private GLESLight glMainLight;
    private DirectionLight3D dirLight;

    /**
     * Sum of the doubled frame times, used as the angle of the gem bobbing sine; it keeps growing
     * across pauses and restarts.
     */
    public float cumTime;

    private Sprite2D pauseButton;
    private Sprite2D exitButton;
    private Sprite2D noadsButton;

    private ControllerAccelerometer accelerometr;
    private int controlType;

    private Font2D tapToStart;
    private Font2D tapToStartDark;

    private Font2D bestScoreText;
    private Font2D bestScoreTextDark;
    private Number2D bonusNumber;
    /**
     * Score of the current or last run from onScoreChanged; the pause screen shows it only when it
     * is above zero.
     */
    private int lastScore;
    /**
     * Persistent count of collected gems, loaded from preferences and saved again on every pickup.
     */
    private int bonusScore;

    /**
     * Two reusable particle objects that stay parked at (-100, -100, -100) until newCubesAdded
     * animates one of them.
     */
    private WorldView particle1;
    private WorldView particle2;

    /**
     * Level width; once the score reaches this value the portal is placed on the track.
     */
    private int zigZagWidth;
    private boolean isAdFree = false;

    @Override
    public void init(Context context, GLESCamera camera, GameControllers controller,
                     TextureLoader textureLoader, ResourceManager resourceManager, ShaderManager shaders) {
        super.init(context, camera, controller, textureLoader, resourceManager, shaders);

        // Texture 8, the atlas the Font2D texts use, is moved to unit GL_TEXTURE5 for this scene;
        // destroy sets its slot back to GL_TEXTURE7.
        textureLoader.getTexture(8).reBind(GLES31.GL_TEXTURE5);
        // The saved level is made current first, so getWidth and every later LevelGeneration read
        // in init use that level.
        LevelGeneration.getInstance().setCurrent(MazePreference.getCurrentLevel(context));

        zigZagModel = new ZigZagModel(resourceManager, this);
        zigZagWidth = LevelGeneration.getInstance().getWidth();

        materialSprite = new MaterialSprite(shaders);

        // A main light value of 1 selects a directional light; any other value selects a point
        // light, which onDrawFrame moves under the player every frame.
        if (LevelGeneration.getInstance().getMainLight() == 1) {
            glMainLight = new DirectionLight3D(-.5f, 0.8f, 0.5f);
        }
        else {
            glMainLight = new PointLight3D();
            glMainLight.translateM(0, 0f, 15f);
        }
        // Separate directional light for the player material, and also for the gem material
        // created in placeBonuses.
        dirLight = new DirectionLight3D(-.5f, 1f, 0);

        materialPlayer = new MazePlayerMaterial(shaders);
        materialPlayer.setLight(dirLight);
        materialPlayer.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        materialPlayer.setLightParams(0.9f, 0.9f, 0.9f, 10);
        player = new MazePlayer(textureLoader.getTexture(6), textureLoader.getTexture(7), materialPlayer,
            resourceManager, "player");
        PlayerGeneration.getInstance().setCurrent(MazePreference.getCurrentBall(context));
        ((MazePlayer) player).setModel(PlayerGeneration.getInstance().getCurrent(), textureLoader, resourceManager);

        super.loadSceneFromFile("scene1", glMainLight);

        // The maximum step of 0.49 is set just below the 0.5 radius.
        player.setRadius(0.5f);
        player.setMaxMovement(0.49f);
        player.enableCollision(null);
        ((MazePlayer) player).rotateI( 45, 0, 1, 0);
        camera.setToPlayerDistance(3.0f, 2.0f);

        defaultMaterial = new MaterialNormalMap(shaders);
        ((MaterialNormalMap) defaultMaterial).setLight(glMainLight);
        ((MaterialNormalMap) defaultMaterial).setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        ((MaterialNormalMap) defaultMaterial).setLightParams(0.9f, 0.9f, 0.9f, 10);

        // Needs glMainLight and materialPlayer from above, because the maze material and the
        // portal frame are built with them.
        createMazeWalls();

        super.placeControllers();

        bonusScore = MazePreference.getBonusScore(context);
        bonusNumber = new Number2D(textureLoader.getTexture(2), materialSprite, bonusScore, 0.3f, 0.3f, Paint.Align.RIGHT);
        bonusNumber.setGeometry(0.7f, 0.3f, 1.0f);
        // Anchors the counter at the top-right: half the screen size minus the number's own
        // geometry puts its right and top edges at the screen edge.
        bonusNumber.translateI(camera.glScreenSize[0] - bonusNumber.geometry[0], camera.glScreenSize[1] - bonusNumber.geometry[1], 0);

        // enable controls (8 - accelerometer, 4 - touch)
        accelerometr = (ControllerAccelerometer) controller.enableController(8, this);
        accelerometr.setSensitivity(0.2f);
        // calibrateNext is called again each time a tap starts the game from the pause screen (see
        // controllerEnable).
        accelerometr.calibrateNext();
        controller.enableController(4, this);

        controlType = MazePreference.getCurrentControll(context);
        createPauseMenu(materialSprite);

        elapsedTime = 0;

        // With the next level already unlocked, the portal counts as placed, so it never appears
        // in this run.
        portalPlaced = LevelGeneration.getInstance().isNextUnlocked(context);

        // paused starts false, so this first call switches the scene into the pause screen with
        // the tap-to-start text.
        changePause();
    }

    /**
     * Only the pause button is added to the layer here; the other sprites and texts are added and
     * removed by changePause. Each float array is a rectangle of texture coordinates inside
     * texture 2.
     */
    public void createPauseMenu(MaterialSprite materialSprite){
        // Pause button
        pauseButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.156284f, 0.282048f, 0.218784f, 0.344548f});
        pauseButton.setGUI(true);
        pauseButton.scaleM(0.1f, 0.1f, 1);
        pauseButton.setGeometriByScaling();
        // Puts the pause button at the top-left corner by offsetting it from the screen edge by
        // its own geometry.
        pauseButton.translateI(-camera.glScreenSize[0] + pauseButton.geometry[0], camera.glScreenSize[1] - pauseButton.geometry[1], 0);
        sceneLayer.add(pauseButton);

        // exit button
        exitButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.2505f, 0.250f, 0.3755f, 0.375f});
        exitButton.setGUI(true);
        exitButton.scaleM(0.15f, 0.15f, 1);
        exitButton.setGeometriByScaling();
        // Puts the exit button at the bottom-right corner.
        exitButton.translateI(camera.glScreenSize[0] - exitButton.geometry[0], -camera.glScreenSize[1] + exitButton.geometry[1], 0);

        // No adds button
        noadsButton = new Sprite2D(textureLoader.getTexture(2), materialSprite, new float[]{0.5005f, 0.250f, 0.6255f, 0.375f});
        noadsButton.setGUI(true);
        noadsButton.scaleM(0.14f, 0.14f, 1);
        noadsButton.setGeometriByScaling();
        // Places the no-ads button to the left of the exit button, two exit-button geometry units
        // away, at the same height.
        noadsButton.translateI(exitButton.position[0] - exitButton.geometry[0] * 2, exitButton.position[1], 0);

        MaterialFont materialFont = new MaterialFont(shaders);
        tapToStart = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.tapToStart), 35);
        tapToStart.setColor(Color.WHITE);
        tapToStart.translateM(0.0f, 0.2f, 0);

        // A black copy one size larger, shifted down 0.02 and back 0.01, drawn behind the white
        // tap-to-start text.
        tapToStartDark = new Font2D(textureLoader.getTexture(8), materialFont, context.getResources().getString(R.string.tapToStart), 36);
        tapToStartDark.setColor(Color.BLACK);
        tapToStartDark.translateM(0.0f, 0.18f, -0.01f);

        // Created with no text; changePause fills in the best score before showing it.
        bestScoreText = new Font2D(textureLoader.getTexture(8), materialFont, null, 35);
        bestScoreText.setColor(Color.WHITE);
        bestScoreText.translateM(0.0f, 0.0f, 0);

        bestScoreTextDark = new Font2D(textureLoader.getTexture(8), materialFont, null, 36);
        bestScoreTextDark.setColor(Color.BLACK);
        bestScoreTextDark.translateM(0.0f, -0.02f, -0.01f);
    }

    public boolean paused = false;
    /**
     * Toggles between running and the pause screen. Unpausing removes every overlay but the pause
     * button. Pausing shows the tap-to-start text and exit button, the no-ads button only without
     * ad-free, the best score only if it is above 0 (for example "…: 12"), and the run score only
     * if lastScore is above 0.
     */
    public void changePause() {
        if (paused) {
            paused = false;
            sceneLayer.remove(tapToStart);
            sceneLayer.remove(tapToStartDark);
            sceneLayer.remove(exitButton);
            sceneLayer.remove(bestScoreText);
            sceneLayer.remove(bestScoreTextDark);
            sceneLayer.remove(bonusNumber);
            sceneLayer.remove(noadsButton);
        } else {
            // bonusNumber may still be in the layer from showScore; removing it first means it
            // appears on the pause screen only when lastScore is above 0.
            sceneLayer.remove(bonusNumber);
            paused = true;
            sceneLayer.add(tapToStartDark);
            sceneLayer.add(tapToStart);
            sceneLayer.add(exitButton);

            // Re-read on every pause, so after a completed purchase the no-ads button no longer
            // appears and controllerEnable ignores taps on it.
            isAdFree = MazePreference.getAdType(context) == AdTypes.AD_FREE;
            if (!isAdFree)
                sceneLayer.add(noadsButton);

            int bestScore = MazePreference.getZigZagScore(context);
            if (bestScore > 0) {
                bestScoreText.setText(context.getResources().getString(R.string.bestScore) + " : " + bestScore);
                bestScoreTextDark.setText(context.getResources().getString(R.string.bestScore) + " : " + bestScore);
                sceneLayer.add(bestScoreTextDark);
                sceneLayer.add(bestScoreText);
            }

            if (lastScore > 0) {
                bonusNumber.setNumber(lastScore);
                sceneLayer.add(bonusNumber);
            }
        }
    }

    private boolean levelComplite = false;
    @Override
    public void onDrawFrame(float time) {
        super.onDrawFrame(time);
        // Physics, drawing and actors all receive twice the frame time from here on.
        time *= 2;
        physics(time);

        camera.setByPlayerTranslateRotation(player);
        // The main light follows the player, placed 0.9 radius below the ball's centre.
        glMainLight.setPositionI(player.position[0], player.position[1] - player.getRadius() * 0.9f, player.position[2]);
        super.defaultDraw(time);

        if (actors.size() > 0) {
            actorsRun(time);
            actorsListener.actionsRun();
        }
    }

    public ArrayList<MazeGem> bonusesGem = new ArrayList<>();

    protected float elapsedTime = 0;
    float tapAlpha = 1.0f;
    float alphaDelta = 0.01f;

    private void physics(float time) {
        cumTime += time;
        // Gem height swings between 0.8 and 1.8 as the sine runs from -1 to 1.
        float y = 1.3f + 0.5f * (float) Math.sin(cumTime);

        // This loop runs even while paused, so gems keep bobbing and can still be picked up.
        Iterator<MazeGem> iter = bonusesGem.iterator();
        while (iter.hasNext()) {
            MazeGem b = iter.next();
            // Index 13 is the Y translation in OpenGL's column-major 4x4 matrix; both the matrix
            // and position are set, so drawing and collision use the same height.
            b.mObjectMatrix[13] = y;
            b.position[1] = y;

            if (b.isCollision(player)) {
                DalmelixSimpleSound.play(0);

                MazePreference.offLevelGem(context, b.modelIndex);
                // Removing through the iterator keeps the loop valid while the gem leaves the
                // list.
                iter.remove();
                bonusScore++;
                MazePreference.setBonusScore(context, bonusScore);
                bonusNumber.setNumber(bonusScore);

                // the gem becomes a GUI object and flies to the bonus counter
                b.setGui(true);
                // Resets the gem in GUI space; its animation finishes with TAG_ANIMATED_BONUS, and
                // onActionsAfter then removes it from the layer.
                b.setPositionI(0, -0.4f, 1);
                b.scaleM(0.4f, 0.4f, 0.4f);

                AnimationLinear lineActor = new AnimationLinear(b, actorsListener);
                lineActor.setTag("TAG_ANIMATED_BONUS");
                lineActor.moveTo(
                        camera.glScreenSize[0] - bonusNumber.geometry[0] * 0.5f,
                        camera.glScreenSize[1] - bonusNumber.geometry[1],
                        1.0f, 1.0f, false);
                actors.add(lineActor);
                lineActor.start();
            }
        }

        // The player moves only while unpaused; while paused, the else branch makes the
        // tap-to-start text pulse instead.
        if (!paused && !levelComplite) {
            elapsedTime += time;

            // Copy of the position before this frame's movement; addRotationByMovement uses it to
            // turn the ball.
            float oldPlayerPosition[] = new float[3];
            oldPlayerPosition[0] = player.position[0];
            oldPlayerPosition[1] = player.position[1];
            oldPlayerPosition[2] = player.position[2];

            if (!gameOver) { // run
                player.moveByAccelerometr(time, accelerometr);
                // A false collision means the ball has left the track: the run ends, and the score
                // is saved only if it beats the stored best.
                if (!zigZagModel.isCollision(player)) {
                    gameOver = true;
                    if (MazePreference.getZigZagScore(context) < zigZagModel.getScore())
                        MazePreference.setZigZagScore(context, zigZagModel.getScore());
                }
            }
            else {// gameOver
                // The fall speed is three times the doubled frame time per frame.
                player.moveUp(-time * 3.0f);
                if (player.position[1] < -10.0f) {// to start
                    if (win) {
                        // The player keeps falling every frame, so the isAnimated check starts
                        // only one shrink animation; when it ends, onActionsAfter sends the scene
                        // to the results.
                        if (!player.isAnimated) {
                            ActorMazePlayerScale clickActor = new ActorMazePlayerScale((MazePlayer) player, actorsListener);
                            clickActor.scaleTo(0.05f, 0.05f, 0.05f, 1.0f);
                            actors.add(clickActor);
                            clickActor.start();
                        }
                    }
                    else {
                        // Non-winning fall: the player is put back at the start, collision is
                        // checked once at that spot, and the scene returns to the pause screen
                        // with a possible interstitial ad.
                        zigZagModel.movePlayerToStart((MazePlayer) player);
                        zigZagModel.isCollision(player);
                        gameOver = false;
                        changePause();
                        canShowAds();
                    }
                }
            }
            ((MazePlayer)player).addRotationByMovement(oldPlayerPosition);

            if (levelComplite && !player.isAnimated) {
                ActorMazePlayerScale clickActor = new ActorMazePlayerScale((MazePlayer) player, actorsListener);
                clickActor.scaleTo(0.05f, 0.05f, 0.05f, 1.0f);
                actors.add(clickActor);
                clickActor.start();
            }
        } else {
            // Pulses the alpha by 0.01 per frame. If it leaves 0..1 the step direction flips and
            // is applied again: 1.00 + 0.01 = 1.01, then the delta becomes -0.01 and alpha returns
            // to 1.00.
            tapAlpha += alphaDelta;
            if (tapAlpha < 0 || tapAlpha > 1) {
                alphaDelta *= -1.0f;
                tapAlpha += alphaDelta;
            }
            tapToStart.setAlpha(tapAlpha);
            tapToStartDark.setAlpha(tapAlpha);
        }
    }

    private void canShowAds() {
        ((MazeSceneManager) sceneManager).showInterstitialIfCounter(context);
    }

    /**
     * Puts the player at the start, then builds the track view and skybox. World id 33 gets the
     * colored material and a sky-color skybox; any other world gets the default material and a
     * textured skybox with the level's projection.
     */
    private void createMazeWalls() {
        zigZagModel.movePlayerToStart((MazePlayer) player);
        camera.setByPlayerTranslateRotation(player);

        ZigZagView mazeView3D;
        switch (WorldGeneration.getInstance().getCurrent().id) {
            case 33:
                materialMaze = new MazeColoredMaterial(shaders, glMainLight);
                materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f);
                materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10);
                mazeView3D = new ZigZagViewColored(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, zigZagModel);
                mazeView3D.setLevelParams(LevelGeneration.getInstance().getCurrent());
                sceneLayer.add(mazeView3D);

                MaterialSkybox skyboxMaterial = new MaterialColorSkybox(shaders);
                ((MaterialColorSkybox) skyboxMaterial).setSkyColor(LevelGeneration.getInstance().getCurrent().skybox);
                Skybox skybox = new Skybox(textureLoader.getTexture(0), skyboxMaterial, resources, null);
                skybox.scaleM(100.0f, 100.0f, 100.0f);
                sceneLayer.add(skybox);
                break;

            default:
                materialMaze = new MazeMaterialDefault(shaders, glMainLight);
                materialMaze.setMaterialParams(0.2f, 0.2f, 0.2f, 0.2f, 0.2f, 0.2f);
                materialMaze.setLightParams(0.8f, 0.8f, 0.8f, 10);
                mazeView3D = new ZigZagView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, zigZagModel);
                mazeView3D.setLevelParams(LevelGeneration.getInstance().getCurrent());
                sceneLayer.add(mazeView3D);

                skyboxMaterial = new MaterialSkybox(shaders);
                skybox = new Skybox(textureLoader.getTexture(0), skyboxMaterial, resources, LevelGeneration.getInstance().getSkyBoxProjection(camera));
                skybox.scaleM(100.0f, 100.0f, 100.0f);
                // Called after scaleM, so the skybox is already at its 100x size.
                LevelGeneration.getInstance().initSkyBoxAfterScale(skybox);
                sceneLayer.add(skybox);
                break;
        }

        // The portal and its frame are created here but added to the layer only by onScoreChanged.
        MaterialPortal materialPortal = new MaterialPortal(shaders);
        portal = new PortalObject(textureLoader.getTexture(1), materialPortal, resources, "portal");
        portal.setType(0, camera);

        portalFrame = new MazeButton3D(textureLoader.getTexture(1), textureLoader.getTexture(4), materialPlayer, resources, "portalram");
        portalFrame.translateM(portal.position[0], portal.position[1], portal.position[2]);
        // The frame uses the track view's texture offsets, so it matches the track's look.
        portalFrame.setModel(mazeView3D.uoffset, mazeView3D.voffset);

        //zigzag partiles
        particle1 = new WorldView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, resources, "zigzagparticle");
        particle1.setLevelParams(LevelGeneration.getInstance().getCurrent());
        particle1.setPositionI(-100, -100, -100);
        sceneLayer.add(particle1);

        particle2 = new WorldView(textureLoader.getTexture(1), textureLoader.getTexture(4), materialMaze, resources, "zigzagparticle");
        particle2.setLevelParams(LevelGeneration.getInstance().getCurrent());
        particle2.setPositionI(-100, -100, -100);
        sceneLayer.add(particle2);
    }

    /**
     * levelGems holds one character per slot: 'x' once collected (offLevelGem on pickup),
     * otherwise a digit that picks the gem model. The string must be longer than index.
     */
    public void placeBonuses(int index) {
        String levelGems = MazePreference.getLevelGems(context);
        MaterialGem materialGem = new MaterialGem(shaders);
        materialGem.setLight(dirLight);
        materialGem.setMaterialParams(0.8f, 0.8f, 0.8f, 1.0f, 1.0f, 1.0f);
        materialGem.setLightParams(1.0f, 1.0f, 1.0f, 0.8f);

        // An 'x' slot creates no gem, so a gem already collected in this slot is not placed again.
        if (levelGems.charAt(index) != 'x') {
            MazeGem mazeGem = new MazeGem(textureLoader.getTexture(6), materialGem, resources, "gem");
            mazeGem.setModelByIndex(Character.getNumericValue(levelGems.charAt(index)), textureLoader);
            // Starts the gem at the player's height before the model positions it; physics then
            // overwrites Y with the bob value each frame.
            mazeGem.position[1] = player.position[1];
            zigZagModel.setBonusPosition(mazeGem);
            sceneLayer.add(mazeGem);

            bonusesGem.add(mazeGem);
        }
    }

    @Override
    public void controllerEnable(Controller controller) {
        float []point;
        switch (controller.type) {
            case 4:
                point = controller.getGlPositions();
                if (pauseButton.isCollidePoint(point)) {
                    animateButton(pauseButton);
                } else if (paused) {
                    if (exitButton.isCollidePoint(point)) {
                        animateButton(exitButton);
                    } else if (!isAdFree && noadsButton.isCollidePoint(point)) {
                        animateButton(noadsButton);
                    } else {
                        animateButton(tapToStartDark);
                        animateButton(tapToStart);

                        // Recalibrates on the same tap that starts the run.
                        accelerometr.calibrateNext();

                    }
                }
            break;
        }
    }

    @Override
    public void controllerDisable(Controller controller) {
    }

    public void animateButton(GLESObject glButton) {
        // Skips objects that are already animating, so repeated taps do not stack click
        // animations.
        if (!glButton.isAnimated()) {
            AnimationClickButton clickActor = new AnimationClickButton(glButton , actorsListener);
            clickActor.scaleTo(0.5f, 0.5f, 1.0f, 2.0f);
            actors.add(clickActor);
            clickActor.start();
        }
    }

    @Override
    public void onActionsAfter(String tag, GLESObject obj) {
        if (obj == pauseButton) {
            changePause();
        }  else if (obj == tapToStart) {
            changePause();
        } else if (obj == exitButton){
            sceneManager.onSceneExit(this, "MAIN_MENU_TAG");
        } else if (obj == noadsButton) {
            MazeSceneManager zSManager = (MazeSceneManager) this.sceneManager;
            zSManager.purchaseAdFree();
        } else if (obj == player) { // GameOver
            ((MazeSceneManager) sceneManager).resultLevelTime = MazePreference.getZigZagScore(context);
            sceneManager.onSceneExit(this, "TAG_MAZE_RESULTS");
        }
        else if (tag == "TAG_ANIMATED_BONUS") {
            sceneLayer.remove(obj);
        }
        else if (tag == "TAG_ANIMATED_SCORE") {
            // While paused, the number stays as the pause screen's run score instead of being
            // removed.
            if (!paused)
                sceneLayer.remove(obj);
        }
    }

    private void showScore(GLESObject object) {
        // Adds the counter and plays a tagged click animation; onActionsAfter removes it
        // afterwards unless the game is paused.
        if (!bonusNumber.isAnimated()) {
            sceneLayer.add(bonusNumber);
            AnimationClickButton clickActor = new AnimationClickButton(bonusNumber, actorsListener);
            clickActor.setTag("TAG_ANIMATED_SCORE");
            clickActor.scaleTo(0.5f, 0.5f, 1.0f, 1.0f);
            actors.add(clickActor);
            clickActor.start();
        }
    }

    @Override
    public void destroy() {
        // Puts texture 8 back on GL_TEXTURE7 and rebinds texture 5 before the base class releases
        // the scene.
        textureLoader.getTexture(8).setSlot(GLES31.GL_TEXTURE7);

        textureLoader.getTexture(5).reBind();
        super.destroy();
    }

    @Override
    public void setBaseDirection(int directionType) {
    }

    @Override
    public void onScoreChanged(int score) {
        lastScore = score;
        bonusNumber.setNumber(score);
        showScore(bonusNumber);
        // The portal is placed on the first score at or above the level width. For example, with a
        // width of 20, a score of 20 places it, and portalPlaced blocks any later placement.
        if (!portalPlaced && score >= zigZagWidth) {
            portalPlaced = true;
            zigZagModel.setPortalPosition(portal, portalFrame);
            sceneLayerAdd(portal, portalFrame);
        }
        // Only the exact scores 50, 100 and 200 place a gem, taken from slots 0, 1 and 2 of the
        // saved level gems.
        switch (score) {
            case 50: placeBonuses(0);
                break;
            case 100: placeBonuses(1);
                break;
            case 200: placeBonuses(2);
                break;
        }
    }

    @Override
    public void portalCollision() {
        sceneLayerRemove(portal, portalFrame);
        win = true;
    }

    @Override
    public void newCubesAdded(int x, int y, int z) {
        WorldView particle;

        // The two particles alternate. If both are busy, particle2 is restarted.
        if (particle1.isAnimated())
            particle = particle2;
        else
            particle = particle1;

        particle.setPositionI(x * 2, 25, y * 2);
        AnimationLinear lineActor = new AnimationLinear(particle, actorsListener);
        lineActor.setReturnToStart(true);
        lineActor.moveTo(x * 2, 2, y * 2, 40, false);
        actors.add(lineActor);
        lineActor.start();
    }
}
