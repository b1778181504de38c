/*
 * Runs a world-selection menu that shows a row of four world previews in front of the camera, each
 * with a portal overlay and, when the world is locked, a lock sprite. placeMenu adds the previews
 * to the shared scene layer and calls placeWorlds, which fills the previews from the
 * WorldGeneration cursor, sets their positions from the camera, and builds a small inner maze
 * beside the center portal through placeMaze. The slide handlers animate every preview and lock
 * sprite one slot sideways, load the fourth preview as the incoming neighbour, and move the
 * WorldGeneration cursor. When an animation on mazePreview4 reports back through onActionsAfter,
 * placeWorlds lays every slot out again from the new cursor. onDrawFrame keeps each portal on its
 * preview and steps the inner maze to the next level every two seconds, and the "TAG_PLAY_NEXT"
 * tag from a play or center click switches to the level menu.
 */
package labyrinth.maze.menu;

import android.content.Context;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.animation.AnimationClickButton;
import dalmelix.gles.animation.AnimationLinear;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Sprite2D;

import java.util.ArrayList;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.MazeButton3D;
import labyrinth.d3D.maze.WorldGeneration;
import labyrinth.maze.materials.MaterialPortal;
import labyrinth.maze.materials.PortalTexturedObject;
import labyrinth.maze.mazes.LevelView;
import labyrinth.maze.mazes.MazeColoredMaterial;
import labyrinth.maze.mazes.MazeMaterialDefault;
import labyrinth.maze.mazes.MazeViewColored;
import labyrinth.maze.mazes.MazeViewDefault;
import labyrinth.maze.zigzag.ZigZagView;
import labyrinth.maze.zigzag.ZigZagViewColored;

public class MenuWorlds extends MenuListener {
    /**
     * 3D play button under the center preview; placeWorlds adds it to sceneLayer and clickActors
     * only while the center world is unlocked.
     */
    private MazeButton3D selectBallPlayButton;
    /**
     * Left and right arrow sprites are always click targets while the menu is shown; the center
     * sprite sits at the origin and is only ever added to clickActors, never to sceneLayer, so it
     * acts as a hit area this class does not draw.
     */
    private Sprite2D selectLeftBallButton;
    private Sprite2D selectRightBallButton;
    private Sprite2D selectCenterBallButton;

    /**
     * Slot 1 is the center world, slot 2 the left neighbour, slot 3 the right neighbour, and slot
     * 4 the extra preview that slides in from off screen during a slide.
     */
    private WorldView mazePreview1;
    private WorldView mazePreview2;
    private WorldView mazePreview3;
    private WorldView mazePreview4;

    /**
     * Each portal is kept on the preview with the same number in every onDrawFrame call; portal 1
     * also frames the inner maze.
     */
    private PortalTexturedObject portalPreview1;
    private PortalTexturedObject portalPreview2;
    private PortalTexturedObject portalPreview3;
    private PortalTexturedObject portalPreview4;

    /**
     * Rebuilt by each placeMaze call whose center portal is visible; onDrawFrame reads it every
     * frame.
     */
    private LevelView innerMaze;
    /**
     * Countdown, in the units of the onDrawFrame timer, until the inner maze moves to the next
     * level.
     */
    private float timeNextLevel = 2.0f;

    /**
     * Lock sprites are added to sceneLayer only over previews whose world is locked.
     */
    private Sprite2D lockedButton1;
    private Sprite2D lockedButton2;
    private Sprite2D lockedButton3;
    private Sprite2D lockedButton4;

    public MenuWorlds(MenuManager manager) {
        super(manager);
    }

    /**
     * Builds every menu object once; placement and world data come later from placeWorlds and the
     * slide handlers. Every preview, portal and lock sprite gets the same 15 degree tilt about the
     * negative X axis, so they all lean the same way.
     */
    @Override
    public void init(Context mcontext, GLESCamera camera, GameControllers mgameControl,
                     TextureLoader mtextureLoader, ResourceManager resourceManager, ShaderManager
                             shaderManager) {
        super.init();
        float angleX = 15.0f;
        mazePreview1 = new WorldView(mtextureLoader.getTexture(1),
                mtextureLoader.getTexture(4),
                menuManager.materialPlayer, resourceManager, "worldram");
        mazePreview1.rotateM(angleX, -1.0f, 0, 0);
        mazePreview2 = new WorldView(mtextureLoader.getTexture(1),
                mtextureLoader.getTexture(4),
                menuManager.materialPlayer, resourceManager, "worldram");
        mazePreview2.rotateM(angleX, -1.0f, 0, 0);
        mazePreview3 = new WorldView(mtextureLoader.getTexture(1),
                mtextureLoader.getTexture(4),
                menuManager.materialPlayer, resourceManager, "worldram");
        mazePreview3.rotateM(angleX, -1.0f, 0, 0);
        mazePreview4 = new WorldView(mtextureLoader.getTexture(1),
                mtextureLoader.getTexture(4),
                menuManager.materialPlayer, resourceManager, "worldram");
        mazePreview4.rotateM(angleX, -1.0f, 0, 0);

        // One portal material is shared by all four portals.
        MaterialPortal materialPortal = new MaterialPortal(shaderManager,
                "texturedportal");

        portalPreview1 = new PortalTexturedObject(mtextureLoader.getTexture(1), materialPortal,
                resourceManager, "wpdefault");
        // All four portals get the same type settings from the camera; only the model name differs
        // between them.
        portalPreview1.setType(0, camera, 1.0f);
        portalPreview1.rotateM(angleX, -1.0f, 0, 0);
        portalPreview2 = new PortalTexturedObject(mtextureLoader.getTexture(1),
                materialPortal, resourceManager, "wpcolor");
        portalPreview2.setType(0, camera, 1.0f);
        portalPreview2.rotateM(angleX, -1.0f, 0, 0);
        portalPreview3 = new PortalTexturedObject(mtextureLoader.getTexture(1),
                materialPortal, resourceManager, "wpclassic");
        portalPreview3.setType(0, camera, 1.0f);
        portalPreview3.rotateM(angleX, -1.0f, 0, 0);
        portalPreview4 = new PortalTexturedObject(mtextureLoader.getTexture(1),
                materialPortal, resourceManager, "wpdefault");
        portalPreview4.setType(0, camera, 1.0f);
        portalPreview4.rotateM(angleX, -1.0f, 0, 0);

        lockedButton1 = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.0f, 0.37532002f, 0.125054000f, 0.500319970f
                });
        lockedButton1.rotateM(angleX, -1.0f, 0, 0);
        // Scaling first and then calling setGeometriByScaling makes the stored geometry match the
        // half-size sprite.
        lockedButton1.scaleM(0.5f, 0.5f, 1.0f);
        lockedButton1.setGeometriByScaling();

        lockedButton2 = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.0f, 0.37532002f, 0.125054000f, 0.500319970f
                });
        lockedButton2.rotateM(angleX, -1.0f, 0, 0);
        lockedButton2.scaleM(0.5f, 0.5f, 1.0f);
        lockedButton2.setGeometriByScaling();

        lockedButton3 = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.0f, 0.37532002f, 0.125054000f, 0.500319970f
                });
        lockedButton3.rotateM(angleX, -1.0f, 0, 0);
        lockedButton3.scaleM(0.5f, 0.5f, 1.0f);
        lockedButton3.setGeometriByScaling();

        lockedButton4 = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.0f, 0.37532002f, 0.125054000f, 0.500319970f
                });
        lockedButton4.rotateM(angleX, -1.0f, 0, 0);
        lockedButton4.scaleM(0.5f, 0.5f, 1.0f);
        lockedButton4.setGeometriByScaling();

        selectBallPlayButton = new MazeButton3D(mtextureLoader.getTexture(1),
                mtextureLoader.getTexture(4),
                menuManager.materialPlayer, resourceManager, "play_object");
        selectBallPlayButton.setGui(true);
        // Starts with the main maze view's texture offsets; placeWorlds switches these to the
        // center preview's offsets.
        selectBallPlayButton.setModel(menuManager.mazeView.uoffset, menuManager.mazeView.voffset);
        selectBallPlayButton.setGeometry(1.0f, 0.5f, 0.1f);
        selectBallPlayButton.rotateM(10.0f, 1.0f, -1.0f, 0);
        selectBallPlayButton.scaleM(0.5f, 0.5f, 1.0f);
        selectBallPlayButton.setPositionI(0.0f, -0.75f, 0.0f);

        selectLeftBallButton = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.504883000f, 0.018554986f, 0.996094000f, 0.107421994f
                });
        selectLeftBallButton.setGUI(true);
        selectLeftBallButton.scaleM(0.5f, 0.5f, 1.0f);
        // Geometry is updated from the scale before the next line reads geometry[0], otherwise the
        // offset would use the unscaled width.
        selectLeftBallButton.setGeometriByScaling();
        // Puts the arrow half its width inside the left screen edge: with glScreenSize[0] = 1.6
        // and a scaled width of 0.4 the x position is -1.6 + 0.2 = -1.4.
        selectLeftBallButton.translateI(-camera.glScreenSize[0] + 0.5f *
                selectLeftBallButton.geometry[0], 0.0f, 0.0f);

        selectRightBallButton = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.004883000f, 0.144531010f, 0.494141000f, 0.233398020f
                });
        selectRightBallButton.setGUI(true);
        selectRightBallButton.scaleM(0.5f, 0.5f, 1.0f);
        selectRightBallButton.setGeometriByScaling();
        // Mirror of the left arrow: 1.6 - 0.2 = 1.4 with the same numbers.
        selectRightBallButton.translateI(camera.glScreenSize[0] - 0.5f *
                selectRightBallButton.geometry[0], 0.0f, 0.0f);

        selectCenterBallButton = new Sprite2D(mtextureLoader.getTexture(2),
                menuManager.materialSprite,
                new float[] {
                        0.004883000f, 0.144531010f, 0.494141000f, 0.233398020f
                });
        selectCenterBallButton.setGUI(true);
        selectCenterBallButton.scaleM(0.5f, 0.5f, 1.0f);
        selectCenterBallButton.setGeometriByScaling();
        selectCenterBallButton.translateI(0, 0, 0);
    }

    /**
     * Lays out all four slots from the WorldGeneration cursor and the camera, then rebuilds the
     * inner maze and the lock sprites. It runs when the menu opens and again after each slide.
     */
    private void placeWorlds() {
        mazePreview1.setWorldParams(WorldGeneration.getInstance().getCurrent());
        portalPreview1.setWorldParams(WorldGeneration.getInstance().getCurrent(),
                menuManager.resources);
        // The center preview sits 2.2 units back along the camera forward vector, and neighbours
        // are spaced 3.0 units along the camera right vector.
        float[] forward = menuManager.camera.getForward(2.2f);
        float[] right = menuManager.camera.getRight(3.0f);
        mazePreview1.setPositionI(
                menuManager.camera.position[0] - forward[0],
                menuManager.camera.position[1] - forward[1],
                menuManager.camera.position[2] - forward[2]
        );
        mazePreview2.setWorldParams(WorldGeneration.getInstance().getLeft(1));
        portalPreview2.setWorldParams(WorldGeneration.getInstance().getLeft(1),
                menuManager.resources);
        // With right = (3, 0, 0) and the center at x = 0, slot 2 goes to x = -3, slot 3 to x = 3
        // and slot 4 to x = 6.
        mazePreview2.setPositionI(
                mazePreview1.position[0] - right[0],
                mazePreview1.position[1] - right[1],
                mazePreview1.position[2] - right[2]
        );
        mazePreview3.setWorldParams(WorldGeneration.getInstance().getRight(1));
        portalPreview3.setWorldParams(WorldGeneration.getInstance().getRight(1),
                menuManager.resources);
        mazePreview3.setPositionI(
                mazePreview1.position[0] + right[0],
                mazePreview1.position[1] + right[1],
                mazePreview1.position[2] + right[2]
        );

        mazePreview4.setWorldParams(WorldGeneration.getInstance().getLeft(2));
        portalPreview4.setWorldParams(WorldGeneration.getInstance().getLeft(2),
                menuManager.resources);
        mazePreview4.setPositionI(
                mazePreview1.position[0] + right[0] * 2.0f,
                mazePreview1.position[1] + right[1] * 2.0f,
                mazePreview1.position[2] + right[2] * 2.0f
        );

        // Portals are shown only when their preview is.
        portalPreview1.visible = mazePreview1.visible;
        portalPreview2.visible = mazePreview2.visible;
        portalPreview3.visible = mazePreview3.visible;
        portalPreview4.visible = mazePreview4.visible;
        // Removing before the conditional add keeps repeated calls from adding duplicates, and
        // takes the play and center targets away when the new center world is locked.
        menuManager.sceneLayer.remove(selectBallPlayButton);
        menuManager.clickActors.remove(selectBallPlayButton);
        menuManager.clickActors.remove(selectCenterBallButton);
        if (mazePreview1.isUnlocked()) {
            menuManager.sceneLayer.add(selectBallPlayButton);
            selectBallPlayButton.setModel(mazePreview1.uoffset, mazePreview1.voffset);
            menuManager.clickActors.add(selectBallPlayButton);
            menuManager.clickActors.add(selectCenterBallButton);
        }
        // Must come after the visibility copy above, because placeMaze checks
        // portalPreview1.visible.
        placeMaze();
        menuManager.setSkyboxMaterial();

        // Lock sprites are placed last because they read the preview positions set above.
        setLockedPositionByMazePreview(lockedButton1, mazePreview1);
        setLockedPositionByMazePreview(lockedButton2, mazePreview2);
        setLockedPositionByMazePreview(lockedButton3, mazePreview3);
        setLockedPositionByMazePreview(lockedButton4, mazePreview4);
    }

    /**
     * Creates a new inner maze for the current world only when the center portal is visible;
     * otherwise innerMaze keeps its earlier object. The old innerMaze is not removed here: the
     * slide handlers and removeMenu take it out of sceneLayer.
     */
    public void placeMaze() {
        if (portalPreview1.visible) {
            // The level cursor is reset for the new world before getCurrent is read further down.
            LevelGeneration.getInstance().initNewWorld(menuManager.context);
            // World id 1 gets a colored maze view, 16 and 32 a zigzag view, 17 and 33 a colored
            // zigzag view, and any other id the default maze view. Every material gets the same
            // material and light parameters.
            switch (WorldGeneration.getInstance().getCurrent().id) {
                case 1:
                    MazeColoredMaterial materialColoredMaze =
                            new MazeColoredMaterial(menuManager.shaders, menuManager.dirLight);
                    materialColoredMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialColoredMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new MazeViewColored(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            menuManager.textureLoader.getTexture(3),
                            menuManager.textureLoader.getTexture(5),
                            materialColoredMaze, menuManager.resources,
                            menuManager.mazePreviewModel, "mazepreview",
                            0.2f, 0.2f, 0.2f, true, false);
                    break;
                case 16:
                    MazeMaterialDefault materialMaze =
                            new MazeMaterialDefault(menuManager.shaders, menuManager.dirLight);
                    materialMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new ZigZagView(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            materialMaze, menuManager.zigZagPreviewModel);
                    break;
                case 17:
                    materialColoredMaze =
                            new MazeColoredMaterial(menuManager.shaders, menuManager.dirLight);
                    materialColoredMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialColoredMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new ZigZagViewColored(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            materialColoredMaze, menuManager.zigZagPreviewModel);
                    break;
                case 32:
                    materialMaze =
                            new MazeMaterialDefault(menuManager.shaders, menuManager.dirLight);
                    materialMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new ZigZagView(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            materialMaze, menuManager.zigZagPreviewModel);
                    break;
                case 33:
                    materialColoredMaze =
                            new MazeColoredMaterial(menuManager.shaders, menuManager.dirLight);
                    materialColoredMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialColoredMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new ZigZagViewColored(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            materialColoredMaze, menuManager.zigZagPreviewModel);
                    break;
                default:
                    materialMaze = new MazeMaterialDefault(menuManager.shaders, menuManager.dirLight);
                    materialMaze.setMaterialParams(0.1f, 0.1f, 0.1f, 0.2f, 0.2f, 0.2f);
                    materialMaze.setLightParams(0.9f, 0.9f, 0.9f, 10.0f);
                    innerMaze = new MazeViewDefault(menuManager.textureLoader.getTexture(1),
                            menuManager.textureLoader.getTexture(4),
                            menuManager.textureLoader.getTexture(3), menuManager.textureLoader.getTexture(5),
                            materialMaze, menuManager.resources, menuManager.mazePreviewModel, "mazepreview",
                            0.2f, 0.2f, 0.2f, true, false);
                    break;
            }
            // Shows the first level of the world; onDrawFrame then steps through the following
            // levels.
            innerMaze.setLevelParams(LevelGeneration.getInstance().getCurrent());
            // Forward 3.2 against 2.2 for the center preview puts the inner maze 1.0 unit farther
            // from the camera, shifted 0.6 units to the left along the right vector.
            float[] forward = menuManager.camera.getForward(3.2f);
            float[] right = menuManager.camera.getRight(0.6f);
            innerMaze.setPositionI(
                    menuManager.camera.position[0] - forward[0] - right[0],
                    menuManager.camera.position[1] - forward[1] - right[1],
                    menuManager.camera.position[2] - forward[2] - right[2]
            );
            // The portal is removed and added back so it comes after innerMaze in sceneLayer.
            // Without this, each new inner maze would be appended after the portal.
            menuManager.sceneLayer.remove(portalPreview1);
            menuManager.sceneLayer.add(innerMaze);
            menuManager.sceneLayer.add(portalPreview1);
        }
    }

    /**
     * Removes the lock sprite and adds it back only when the preview's world is locked, so a
     * sprite never shows over an unlocked world and is never listed twice.
     */
    private void setLockedPositionByMazePreview(Sprite2D lockedButton, WorldView mazePreview) {
        menuManager.sceneLayer.remove(lockedButton);
        if (!mazePreview.isUnlocked()) {
            // Copies the preview position and adds 0.5 on the world z axis, not on a camera axis:
            // a preview at (3, 0, -2.2) puts its lock at (3, 0, -1.7).
            lockedButton.setPositionI(
                    mazePreview.position[0],
                    mazePreview.position[1],
                    mazePreview.position[2] + 0.5f
            );
            menuManager.sceneLayer.add(lockedButton);
        }
    }

    /**
     * Swaps the main maze view out for the previews and portals, then lets placeWorlds set their
     * data and positions.
     */
    @Override
    public void placeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        sceneLayer.remove(menuManager.mazeView);
        sceneLayer.add(mazePreview1);
        sceneLayer.add(mazePreview2);
        sceneLayer.add(mazePreview3);
        sceneLayer.add(mazePreview4);
        // Portals are added after the previews, so each one comes after its preview in sceneLayer.
        sceneLayer.add(portalPreview1);
        sceneLayer.add(portalPreview2);
        sceneLayer.add(portalPreview3);
        sceneLayer.add(portalPreview4);
        placeWorlds();

        // Only the arrows are added here; the play button and center target are added in
        // placeWorlds, and only for an unlocked world.
        clickActors.add(selectLeftBallButton);
        clickActors.add(selectRightBallButton);
    }

    /**
     * Undoes placeMenu and everything placeWorlds and placeMaze added. ArrayList.remove(Object)
     * just returns false for an object that is absent, so locked or never-added items need no
     * check.
     */
    @Override
    public void removeMenu(ArrayList<GLESObject> sceneLayer, ArrayList<GLESObject> clickActors) {
        sceneLayer.add(menuManager.mazeView);
        sceneLayer.remove(innerMaze);
        sceneLayer.remove(mazePreview1);
        sceneLayer.remove(mazePreview2);
        sceneLayer.remove(mazePreview3);
        sceneLayer.remove(mazePreview4);
        sceneLayer.remove(portalPreview1);
        sceneLayer.remove(portalPreview2);
        sceneLayer.remove(portalPreview3);
        sceneLayer.remove(portalPreview4);
        sceneLayer.remove(lockedButton1);
        sceneLayer.remove(lockedButton2);
        sceneLayer.remove(lockedButton3);
        sceneLayer.remove(lockedButton4);
        sceneLayer.remove(selectBallPlayButton);
        clickActors.remove(selectLeftBallButton);
        clickActors.remove(selectRightBallButton);
        clickActors.remove(selectCenterBallButton);
        clickActors.remove(selectBallPlayButton);
    }

    /**
     * Runs once per frame with the elapsed time in timer.
     */
    @Override
    public void onDrawFrame(float timer) {
        // Moving the portals to their previews every frame makes them follow the slide animations.
        portalPreview1.setPositionI(mazePreview1);
        portalPreview2.setPositionI(mazePreview2);
        portalPreview3.setPositionI(mazePreview3);
        portalPreview4.setPositionI(mazePreview4);
        // Reaching zero resets the countdown to a flat 2.0 with no carry-over: at 0.016 per frame
        // the level changes about every 125 frames.
        timeNextLevel -= timer;
        if (timeNextLevel < 0.0f) {
            timeNextLevel = 2.0f;
            LevelGeneration.getInstance().moveRight();
            innerMaze.setLevelParams(LevelGeneration.getInstance().getCurrent());
            // These are the ids that placeMaze gives colored materials; only for them is the
            // skybox color refreshed on each level change.
            if (menuManager.lastWorldId == 1 || menuManager.lastWorldId == 17 ||
                    menuManager.lastWorldId == 33) {
                menuManager.setSkyboxColor();
            }
        }
        // While the center preview is still, portal 1 fades by 0.02 per frame until its alpha is
        // no longer above 0.1, which takes about 45 frames from 1.0; each slide sets the alpha
        // back to 1.0.
        if (!mazePreview1.isAnimated && portalPreview1.alpha > 0.1f) {
            portalPreview1.alpha -= 0.02f;
        }
    }

    /**
     * Handles a click on one of this menu's targets: the arrows start slides, and the center
     * target and play button both lead to the "TAG_PLAY_NEXT" tag.
     */
    @Override
    public void onClick(GLESObject each, ArrayList<AnimationActor> actors, AnimationActorListener
            actorsListener) {
        if (each == selectLeftBallButton) {
            // The left arrow moves the row to the right so the left neighbour comes to the center,
            // and the right arrow does the opposite.
            onSlideRight(actors, actorsListener);
            return;
        } else if (each == selectRightBallButton) {
            onSlideLeft(actors, actorsListener);
            return;
        } else if (each == selectCenterBallButton) {
            // Skipped while the center preview is animating, so a second tap cannot start a second
            // move.
            if (!mazePreview1.isAnimated) {
                AnimationLinear clickActor = new AnimationLinear(mazePreview1, actorsListener);
                // Moves the center preview one unit along negative z at speed 2; the tag sends the
                // player to the level menu once the move ends.
                clickActor.moveAt(0.0f, 0.0f, -1.0f, 2.0f, true);
                clickActor.setTag("TAG_PLAY_NEXT");
                actors.add(clickActor);
                clickActor.start();
            }
            return;
        }
        // The play button pulse is also blocked while the center preview is moving.
        if (mazePreview1.isAnimated) {
            return;
        }
        // Any other clicked object gets a scale animation to half size; only the play button's
        // carries the play tag.
        AnimationClickButton clickActor = new AnimationClickButton(each, actorsListener);
        if (each == selectBallPlayButton) {
            clickActor.setTag("TAG_PLAY_NEXT");
        }
        clickActor.scaleTo(0.5f, 0.5f, 1.0f, 2.0f);
        actors.add(clickActor);
        clickActor.start();
    }

    /**
     * Moves every preview and lock sprite one slot toward negative right, loads slot 4 as the new
     * right neighbour, and moves the world cursor right.
     */
    @Override
    public void onSlideLeft(ArrayList<AnimationActor> actors, AnimationActorListener
            actorsListener) {
        // Ignored while the play button or the center preview is animating, so slides cannot
        // overlap.
        if (selectBallPlayButton.isAnimated || mazePreview1.isAnimated) {
            return;
        }
        float[] right;
        float aspeed;
        // With no world to the right, the row only moves 0.25 units at speed 0.5 instead of a full
        // 3.0-unit slot at speed 2.
        if (WorldGeneration.getInstance().getRight(1) == null) {
            right = menuManager.camera.getRight(0.25f);
            aspeed = 0.5f;
        } else {
            right = menuManager.camera.getRight(3.0f);
            aspeed = 2.0f;
        }
        AnimationLinear lineActor = new AnimationLinear(mazePreview1, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(mazePreview2, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(mazePreview3, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton1, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton2, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton3, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();

        //Second right world preview
        mazePreview4.setWorldParams(WorldGeneration.getInstance().getRight(2));
        portalPreview4.setWorldParams(WorldGeneration.getInstance().getRight(2),
                menuManager.resources);
        mazePreview4.setPositionI(
                mazePreview1.position[0] + right[0] * 2.0f,
                mazePreview1.position[1] + right[1] * 2.0f,
                mazePreview1.position[2] + right[2] * 2.0f
        );
        portalPreview4.visible = mazePreview4.visible;
        lineActor = new AnimationLinear(mazePreview4, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed,
                false);
        actors.add(lineActor);
        lineActor.start();
        // The lock sprite for slot 4 is placed before its own animation is created, so it starts
        // at the new slot 4 position.
        setLockedPositionByMazePreview(lockedButton4, mazePreview4);

        lineActor = new AnimationLinear(lockedButton4, actorsListener);
        lineActor.moveAt(-right[0], -right[1], -right[2], aspeed,
                false);
        actors.add(lineActor);
        lineActor.start();

        // Moves the cursor now; placeWorlds reads it again when the slot 4 animation reports back.
        WorldGeneration.getInstance().moveRight();

        // The inner maze would not follow the sliding row, so it is removed until placeMaze builds
        // a new one.
        menuManager.sceneLayer.remove(innerMaze);

        portalPreview1.setAlpha(1.0f);
    }

    /**
     * Mirror of onSlideLeft: everything moves one slot along the right vector, slot 4 comes in
     * from two slots to the left, and the world cursor moves left.
     */
    @Override
    public void onSlideRight(ArrayList<AnimationActor> actors, AnimationActorListener
            actorsListener) {
        if (selectBallPlayButton.isAnimated || mazePreview1.isAnimated) {
            return;
        }
        float[] right;
        float aspeed;
        // With no world to the left, the row only moves 0.25 units at speed 0.5.
        if (WorldGeneration.getInstance().getLeft(1) == null) {
            right = menuManager.camera.getRight(0.25f);
            aspeed = 0.5f;
        } else {
            right = menuManager.camera.getRight(3.0f);
            aspeed = 2.0f;
        }
        AnimationLinear lineActor = new AnimationLinear(mazePreview1, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(mazePreview2, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(mazePreview3, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton1, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton2, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();
        lineActor = new AnimationLinear(lockedButton3, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed, false);
        actors.add(lineActor);
        lineActor.start();

        //Second left world preview
        mazePreview4.setWorldParams(WorldGeneration.getInstance().getLeft(2));
        mazePreview4.setPositionI(
                mazePreview1.position[0] - right[0] * 2.0f,
                mazePreview1.position[1] - right[1] * 2.0f,
                mazePreview1.position[2] - right[2] * 2.0f
        );
        portalPreview4.visible = mazePreview4.visible;
        lineActor = new AnimationLinear(mazePreview4, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed,
                false);
        actors.add(lineActor);
        lineActor.start();
        setLockedPositionByMazePreview(lockedButton4, mazePreview4);
        lineActor = new AnimationLinear(lockedButton4, actorsListener);
        lineActor.moveAt(right[0], right[1], right[2], aspeed,
                false);
        actors.add(lineActor);
        lineActor.start();

        WorldGeneration.getInstance().moveLeft();

        menuManager.sceneLayer.remove(innerMaze);

        portalPreview1.setAlpha(1.0f);
    }

    /**
     * The play tag opens the level menu. Otherwise placeWorlds runs only for mazePreview4, whose
     * slide animation is the only one run on that object, so the layout is redone once per slide
     * and not once for each of the moving objects.
     */
    @Override
    public void onActionsAfter(String tag, GLESObject obj) {
        if (tag == "TAG_PLAY_NEXT") {
            menuManager.placeNewMenu(menuManager.menuLevels);
        } else if (obj == mazePreview4) {
            placeWorlds();
        }
    }

    /**
     * Back goes to the ball menu.
     */
    @Override
    public void backpressed() {
        menuManager.placeNewMenu(menuManager.menuBalls);
    }
}
