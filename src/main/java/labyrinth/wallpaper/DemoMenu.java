/*
 * Runs the wallpaper scene: a slowly rotating skybox and a maze that swipes off-screen and slides
 * back in with new random level parameters. init builds the maze, aims the camera at its centre,
 * and creates the skybox and materials. onDrawFrame feeds input to the slider, spins the skybox,
 * draws, and steps any running animations. A swipe starts the exit animation and records its
 * direction. When that animation ends, onActionsAfter swaps in new level parameters and a new
 * skybox texture, moves the maze to the opposite side, and animates it back to rest.
 */
package labyrinth.wallpaper;

import android.content.Context;

import dalmelix.gles.animation.AnimationLinear;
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
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.materials.MaterialSprite;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Plane3D;
import dalmelix.gles.objects.Skybox;

import java.util.ArrayList;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeModel;
import labyrinth.maze.materials.MazePlayerMaterial;
import labyrinth.maze.mazes.AnimatedMaterial;
import labyrinth.maze.mazes.AnimatedMazeView;

public class DemoMenu extends GameScene implements GameControllers.ControllersListener, SliderActor.SliderActions {
    public MazeModel mazePreviewModel;
    public DirectionLight3D dirLight;
    private SliderActor slider;


    private Plane3D pauseObj;
    /**
     * 0 or 1 marks an exit slide to the left or right; 2 marks the return slide, whose end
     * onActionsAfter ignores because no case matches.
     */
    private int slideDirection;

    private MaterialSkybox materialSkybox;
    private Skybox skybox;

    /**
     * Point the camera is placed relative to and looks at; it is set in createMazeWalls, which
     * init calls before positioning the camera.
     */
    float[] mazeCenter;

    /**
     * Rest position of the maze; every return slide starts from an offset of this point and ends
     * back on it.
     */
    private float[] baseMazePosition;

    public AnimatedMazeView mazeView;

    public MazePlayerMaterial materialPlayer;

    public AnimatedMaterial animatedMaterial;

    public MaterialSprite materialSprite;

    public ArrayList<GLESObject> clickActors = new ArrayList<GLESObject>();

    public DemoMenu(SceneManager sceneManager) {
        super(sceneManager);
    }

    @Override
    public void init(Context context, GLESCamera camera, GameControllers gameController,
                     TextureLoader mTextureLoader, ResourceManager mResources,
                     ShaderManager shaders) {
        super.init(context, camera, gameController, mTextureLoader, mResources, shaders);

        gameController.enableController(4, this);

        createMazeWalls();
        // The camera sits 6 units above the centre and 15 units further along z; with the 10 by 10
        // model that is (10, 6, 23) looking at (10, 0, 8).
        camera.setPositionI(mazeCenter[0], mazeCenter[1] + 6, mazeCenter[2] + 15);
        camera.lookAt(mazeCenter[0], mazeCenter[1], mazeCenter[2]);

        materialSkybox = new MaterialSkybox(shaders);
        skybox = new Skybox(textureLoader.getTexture(0), materialSkybox, resources);
        // Scaled to 100 units on each axis, so the skybox surrounds both the camera and the maze.
        skybox.scaleM(100, 100, 100);
        skybox.translateM(0, -0.5f, 0);
        sceneLayer.add(skybox);

        materialSprite = new MaterialSprite(shaders);

        // Player

        dirLight = new DirectionLight3D(-0.1f, 0.1f, 0.5f);

        materialPlayer = new MazePlayerMaterial(shaders);
        materialPlayer.setLight(dirLight);
        materialPlayer.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        materialPlayer.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);

        slider = new SliderActor(1, this);

        mazePreviewModel = new MazeModel(3, 3, 1);

        // Пауза

        pauseObj = new Plane3D(textureLoader.getTexture(0), materialSprite, new float[]{0, 0, 6.1f},
                false);

        slider = new SliderActor(1, this);
    }

    @Override
    public void onDrawFrame(float timer) {
        super.onDrawFrame(timer);
        // Doubled after the base scene has seen the real frame time, so the slider, skybox spin
        // and animations below all run at twice that rate.
        timer *= 2.0f;

        slider.moveByController(timer, controllers);

        if (skybox != null) {
            skybox.rotateM(timer, 0, 1, 0);
        }

        super.defaultDraw(timer);

        // Animations are stepped only while some are queued.
        if (actors.size() > 0) {
            actorsRun(timer);
            actorsListener.actionsRun();
        }
    }

    private void createMazeWalls() {
        MazeModel mazeModel = new MazeModel(10, 10, 1);
        // For the 10 by 10 model this gives (10, 0, 8).
        mazeCenter = new float[]{mazeModel.width, 0, mazeModel.height - 2};

        animatedMaterial = new AnimatedMaterial(shaders);
        DirectionLight3D dirLightMaze = new DirectionLight3D(-0.5f, 0.8f, 0.5f);
        animatedMaterial.setLight(dirLightMaze);
        animatedMaterial.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
        animatedMaterial.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
        animatedMaterial.setDisplacement(new float[]{0,0.5f, 0,0});

        mazeView = new AnimatedMazeView(textureLoader.getTexture(1), textureLoader.getTexture(4),
                textureLoader.getTexture(3), textureLoader.getTexture(5), animatedMaterial,
                resources, mazeModel, true);
        mazeView.setLevelParams(LevelGeneration.getInstance().getRandomParams());
        mazeView.translateM(0, 1, 0);
        // Cloned so that later moves of mazeView cannot change the saved rest position.
        baseMazePosition = mazeView.position.clone();
        sceneLayer.add(mazeView);
    }

    @Override
    public void onActionsAfter(String tag, GLESObject obj) {
        // Only animations on the maze are handled; the swipe handlers create no other animations.
        if (obj == mazeView) {
            float [] right;
            switch (slideDirection)
            {
                case 0:
                    mazeView.setLevelParams(LevelGeneration.getInstance().getRandomParams());

                    // Placed at base plus the right offset, then moved by its negative, so it
                    // enters from the right and stops on the base position; case 1 mirrors this
                    // for the left.
                    right = camera.getRight(60);
                    mazeView.setPositionI(baseMazePosition[0] + right[0],
                            baseMazePosition[1] + right[1], baseMazePosition[2] + right[2]);

                    // Resets the material's accumulated time to 0 for the newly generated maze.
                    animatedMaterial.setCumTime(0);
                    LevelGeneration.getInstance().reloadRandomSkyBoxTexture(textureLoader.getTexture(0), context);

                    AnimationLinear lineActor = new AnimationLinear(mazeView, actorsListener);
                    lineActor.moveAt(-right[0], -right[1], -right[2], 25, false);
                    actors.add(lineActor);
                    lineActor.start();
                    // Marks the return slide, so its completion falls through the switch and does
                    // not start another swap.
                    slideDirection = 2;
                    break;
                case 1:
                    mazeView.setLevelParams(LevelGeneration.getInstance().getRandomParams());

                    right = camera.getRight(60);
                    mazeView.setPositionI(baseMazePosition[0] - right[0],
                            baseMazePosition[1] - right[1], baseMazePosition[2] - right[2]);

                    animatedMaterial.setCumTime(0);
                    LevelGeneration.getInstance().reloadRandomSkyBoxTexture(textureLoader.getTexture(0), context);

                    lineActor = new AnimationLinear(mazeView, actorsListener);
                    lineActor.moveAt(right[0], right[1], right[2], 25, false);
                    actors.add(lineActor);
                    lineActor.start();
                    slideDirection = 2;
                    break;
            }
        }
    }

    @Override
    public void controllerEnable(Controller controller) {

    }

    @Override
    public void controllerDisable(Controller controller) {

    }

    @Override
    public void onSlideTop() {

    }

    @Override
    public void onSlideBottom() {

    }

    @Override
    public void onSlideLeft() {
        // Swipes are ignored while the maze is moving, so a second slide cannot start before
        // onActionsAfter has placed the maze.
        if (!mazeView.isAnimated) {
            // Recorded so that onActionsAfter brings the new maze in from the opposite side.
            slideDirection = 0;
            float [] right = camera.getRight(60);
            AnimationLinear lineActor = new AnimationLinear(mazeView, actorsListener);
            lineActor.moveAt(-right[0], -right[1], -right[2], 25, false);
            actors.add(lineActor);
            lineActor.start();
        }
    }

    @Override
    public void onSlideRight() {
        if (!mazeView.isAnimated) {
            slideDirection = 1;

            float [] right = camera.getRight(60);
            AnimationLinear lineActor = new AnimationLinear(mazeView, actorsListener);
            lineActor.moveAt(right[0], right[1], right[2], 25, false);
            actors.add(lineActor);
            lineActor.start();
        }
    }

    @Override
    public void onSlideCancel(float distance) {

    }

    @Override
    public void onSlideChanges(float distance) {

    }
}
