/*
 * Runs the menu scene: a rotating skybox, an animated 10x10 maze backdrop, the materials and light
 * that the screens share, and a set of menu screens of which one is current at a time. Taps,
 * slides, back presses and finished animations are all forwarded to the current screen. Each
 * screen adds and removes its own objects in the scene layer and the click list when placeNewMenu
 * swaps screens. init must run before any frame or input, because it creates the skybox, the
 * slider, every screen and the first current menu.
 */
package labyrinth.maze.menu;

import android.content.Context;

import dalmelix.gles.controllers.Controller;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.controllers.SliderActor;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.game.SceneManager;
import dalmelix.gles.lights.DirectionLight3D;
import dalmelix.gles.materials.MaterialFont;
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.materials.MaterialSprite;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Skybox;

import java.util.ArrayList;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeModel;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.PlayerGeneration;
import labyrinth.d3D.maze.WorldGeneration;
import labyrinth.maze.materials.MaterialColorSkybox;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.mazes.AnimatedMaterial;
import labyrinth.maze.mazes.AnimatedMazeView;
import labyrinth.maze.zigzag.ZigZagModel;

public class MenuManager extends GameScene implements GameControllers.ControllersListener, SliderActor.SliderActions,
        ZigZagModel.ZigZagModelListener {

    /**
     * Holds the only objects tested for taps in controllerEnable; each screen adds its buttons
     * here on placement and removes them on removal.
     */
    public ArrayList<GLESObject> clickActors = new ArrayList<GLESObject>();

    /*Resources for Menu*/
    public MazeModel mazePreviewModel;
    /**
     * These preview models and shared materials are public so screens can reach them through their
     * MenuManager reference; the preview models are built at the very end of init, after the first
     * screen is placed.
     */
    public ZigZagModel zigZagPreviewModel;
    public MazePlayerMaterial materialPlayer;
    public MaterialFont materialFont;
    public DirectionLight3D dirLight;
    /*Resources for Menu*/

    private MenuListener currentMenu;
    /**
     * Assigned in init; onDrawFrame still null-checks it before rotating.
     */
    private Skybox skybox;
    /**
     * Receives controller state every frame in onDrawFrame and calls back onSlideLeft,
     * onSlideRight and onSlideTop, which are forwarded to the current screen.
     */
    private SliderActor slider;
    public MaterialSprite materialSprite;

    /**
     * Every screen is constructed once in init; placeNewMenu runs a screen's own init the first
     * time that screen is placed.
     */
    public MenuStart menuStart;
    public MenuBalls menuBalls;
    public MenuWorlds menuWorlds;
    public MenuLevels menuLevels;
    public MenuOptions menuOptions;
    public MenuBallUnlock menuUnlock;
    public MenuRate menuRate;
    public MenuFirstControl menuFirstControl;
    public MenuSupportGame menuSupportGame;
    public MenuGameMode menuGameMode;
    public MenuSlotBalls menuSlotBalls;

    /*maze view for animations*/
    public AnimatedMazeView mazeView;
    public AnimatedMaterial animatedMaterial;
    /**
     * Set by createMazeWalls as {width, 0, height - 2} of its maze model; init aims the camera at
     * it, so createMazeWalls must run before the camera calls.
     */
    float[] mazeCenter;
    /*maze view for animations*/

    private MaterialSkybox defMaterialSkybox;
    private MaterialColorSkybox defMaterialColorSkybox;
    private MaterialSkybox materialSkybox;
    /**
     * Starting at -1 makes the first setSkyboxMaterial call apply a material, unless the current
     * world id is itself -1.
     */
    public int lastWorldId = -1;

    public MenuManager(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public void init(Context context, GLESCamera camera, GameControllers gameControll,
                     TextureLoader textureLoader, ResourceManager resources, ShaderManager shaders) {
        super.init(context, camera, gameControll, textureLoader, resources, shaders);

        // Restores the saved ball, world and level before the maze is built, because
        // createMazeWalls draws random params from LevelGeneration.
        PlayerGeneration.getInstance().setCurrent(MazePreference.getCurrentBall(context));
        MazePreference.loadUnlockedBalls(context);

        WorldGeneration.getInstance().setCurrent(MazePreference.getCurrentWorld(context));
        LevelGeneration.getInstance().initNewWorld(context);
        gameControll.enableController(4, this);
        createMazeWalls();
        // Camera sits 6 units above and 15 units in front of the maze center and looks at it.
        camera.setPositionI(mazeCenter[0], mazeCenter[1] + 6, mazeCenter[2] + 15);
        camera.lookAt(mazeCenter[0], mazeCenter[1], mazeCenter[2]);

        defMaterialSkybox = new MaterialSkybox(shaders);
        defMaterialColorSkybox = new MaterialColorSkybox(shaders);
        materialSkybox = new MaterialSkybox(shaders);
        // The skybox starts with a placeholder material and is scaled by 100 around the scene;
        // setSkyboxMaterial below replaces that material according to the current world.
        skybox = new Skybox(textureLoader.getTexture(0), materialSkybox, resources);
        skybox.scaleM(100, 100, 100);

        skybox.translateM(0, -0.5f, 0);
        sceneLayer.add(skybox);
        setSkyboxMaterial();

        materialSprite = new MaterialSprite(shaders);
        materialFont = new MaterialFont(shaders);
        dirLight = new DirectionLight3D(-0.1f, 0.1f, 0.5f);
        materialPlayer = new MazePlayerMaterial(shaders);
        materialPlayer.setLight(dirLight);
        materialPlayer.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        materialPlayer.setLightParams(0.9f, 0.9f, 0.9f, 10);

        // The slider and screens are created before the first placeNewMenu, which needs the screen
        // objects to exist.
        slider = new SliderActor(1.0f, this);
        menuStart = new MenuStart(this);
        menuBalls = new MenuBalls(this);
        menuWorlds = new MenuWorlds(this);
        menuLevels = new MenuLevels(this);
        menuOptions = new MenuOptions(this);
        menuUnlock = new MenuBallUnlock(this);
        menuRate = new MenuRate(this);
        menuFirstControl = new MenuFirstControl(this);
        menuSupportGame = new MenuSupportGame(this);
        menuGameMode = new MenuGameMode(this);
        menuSlotBalls = new MenuSlotBalls(this);

        // A zero value opens the start screen; any other value opens the slot-balls screen, whose
        // back target is the start screen.
        if (MazePreference.getAfterNotification(context) == 0) {
            placeNewMenu(menuStart);
        } else {
            placeNewMenu(menuSlotBalls);
            menuSlotBalls.setBackMenu(menuStart);
        }

        mazePreviewModel = new MazeModel(3, 3, 1);
        zigZagPreviewModel = new ZigZagModel(resources, this, true, 0.3f, 0.3f, 0.3f);
    }

    /**
     * Does nothing while the world id is unchanged. Worlds 1 and 17 get the color skybox tinted
     * with the current level's color, and every other world gets the textured default. Example:
     * two calls in world 5 set the material only once.
     */
    public void setSkyboxMaterial() {
        int newWorldId = WorldGeneration.getInstance().getCurrent().id;
        if (lastWorldId != newWorldId) {
            switch (newWorldId) {
                case 1:
                    materialSkybox = defMaterialColorSkybox;
                    setSkyboxColor();
                    break;
                case 17:
                    materialSkybox = defMaterialColorSkybox;
                    setSkyboxColor();
                    break;
                default:
                    materialSkybox = defMaterialSkybox;
                    break;
            }
            skybox.setMaterial(materialSkybox);
            lastWorldId = newWorldId;
        }
    }

    /**
     * Applies the current level's skybox color only when the active material is the color variant;
     * otherwise it does nothing.
     */
    public void setSkyboxColor() {
        if (materialSkybox instanceof MaterialColorSkybox) {
            ((MaterialColorSkybox)materialSkybox).setSkyColor(LevelGeneration.getInstance().getCurrent().skybox);
        }
    }

    @Override
    public void onDrawFrame(float timer) {
        super.onDrawFrame(timer);
        // The doubled time goes to the screen, slider, skybox and actors, while super.onDrawFrame
        // receives the original value.
        timer *= 2;

        currentMenu.onDrawFrame(timer);
        slider.moveByController(timer, controllers);
        if (skybox != null)
            skybox.rotateM(timer, 0, 1, 0);

        super.defaultDraw(timer);
        // Actor animations and their listener run only while at least one actor is queued.
        if (actors.size() > 0) {
            actorsRun(timer);
            actorsListener.actionsRun();
        }
    }

    /*listeners onclick and mention on markers*/
    @Override
    public void controllerEnable(Controller controller) {
        // Converts the touch to GL coordinates. Objects that are animating are skipped so they
        // can't be tapped again mid-animation. Each object the point hits triggers onClick, so
        // overlapping buttons each get a call.
        float[] pos = controller.getGlPositions();
        for (GLESObject each : clickActors) {
            if (each.isAnimated())
                continue;
            if (each.isCollidePoint(pos)) {
                currentMenu.onClick(each, actors, actorsListener);
            }
        }
    }

    @Override
    public void controllerDisable(Controller controller) {

    }

    @Override
    public void onScoreChanged(int newscore) {

    }

    @Override
    public void portalCollision() {

    }

    /*Slider Listeners*/
    @Override
    public void onSlideLeft() {
        currentMenu.onSlideLeft(actors, actorsListener);

    }

    @Override
    public void onSlideRight() {
        currentMenu.onSlideRight(actors, actorsListener);
    }

    @Override
    public void onSlideTop() {
        currentMenu.onSlideTop(actors, actorsListener);
    }

    @Override
    public void onSlideBottom() {

    }

    @Override
    public void onSlideCancel(float v) {

    }

    @Override
    public void onSlideChanges(float v) {

    }

    /*Create Animated maze walls and cameras*/
    private void createMazeWalls() {
        // Builds the 10x10 backdrop maze with its own light, separate from the dirLight field. It
        // textures the maze with level params drawn at random and raises it one unit. mazeView's
        // uoffset and voffset are read later by screens such as MenuOptions.
        MazeModel mazeModel = new MazeModel(10, 10, 1);
        mazeCenter = new float[]{mazeModel.width, 0, mazeModel.height - 2};
        animatedMaterial = new AnimatedMaterial(shaders);
        DirectionLight3D dirLight = new DirectionLight3D(-0.5f, 0.8f, 0.5f);
        animatedMaterial.setLight(dirLight);
        animatedMaterial.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        animatedMaterial.setLightParams(0.9f, 0.9f, 0.9f, 10);
        mazeView = new AnimatedMazeView(textureLoader.getTexture(1), textureLoader.getTexture(4),
                textureLoader.getTexture(3), textureLoader.getTexture(5),
                animatedMaterial, resources, mazeModel, true);
        mazeView.setLevelParams(LevelGeneration.getInstance().getRandomParams());
        mazeView.translateM(0, 1, 0);
        sceneLayer.add(mazeView);
    }

    @Override
    public void onActionsAfter(String tag, GLESObject object) {
        // Called when an animation finishes; the current screen decides what that object means,
        // for example MenuOptions switching screens.
        currentMenu.onActionsAfter(tag, object);
    }

    /**
     * Removes the old screen's objects before switching, initializes the new screen on first use,
     * then places it. Callers that need a back target set it after this call.
     */
    void placeNewMenu(MenuListener menuListener) {
        if (currentMenu != null)
            currentMenu.removeMenu(sceneLayer, clickActors);
        currentMenu = menuListener;
        if (!currentMenu.isInitialized()) {
            currentMenu.init(context, camera, controllers, textureLoader, resources, shaders);
        }
        currentMenu.placeMenu(sceneLayer, clickActors);
    }

    /**
     * Saves the current ball, level and world to preferences before the scene manager is asked to
     * leave for the game scene.
     */
    void startMainGame() {
        MazePreference.setCurrentBall(context, PlayerGeneration.getInstance().getCurrentInt());
        MazePreference.setCurrentLevel(context, LevelGeneration.getInstance().getCurrentInt());
        MazePreference.setCurrentWorld(context, WorldGeneration.getInstance().getCurrentInt());
        sceneManager.onSceneExit(this, "MAZE_GAME_TAG");
    }

    @Override
    public void onBackPressed() {
        // Each screen decides where back leads.
        currentMenu.backpressed();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void placeMenuNextLevel() {
        placeNewMenu(menuLevels);
    }

    /**
     * The support screen placed from here returns to the balls screen.
     */
    public void placeMenuSupportGame() {
        placeNewMenu(menuSupportGame);
        menuSupportGame.setBackMenu(menuBalls);
    }

    public void placeMenuNeedRate() {
        placeNewMenu(menuRate);
    }

    @Override
    public void setBaseDirection(int direction) {

    }

    @Override
    public void newCubesAdded(int x, int y, int z) {

    }
}
