package dalmelix.gles.game;

import android.content.Context;
import android.opengl.GLES20;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import dalmelix.gles.animation.AnimationActor;
import dalmelix.gles.animation.AnimationActorListener;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.TextureLoader;
import dalmelix.gles.lights.GLESLight;
import dalmelix.gles.materials.Material;
import dalmelix.gles.materials.MaterialNormalMap;
import dalmelix.gles.objects.Custom3D;
import dalmelix.gles.objects.GLESObject;
import dalmelix.gles.objects.Player;

/**
 * A screen of the game: the objects drawn each frame (sceneLayer, in order), the running
 * animations (actors) and the renderer's shared parts, given by init.
 */
public abstract class GameScene {
    public Context context;
    public GLESCamera camera;
    public GameControllers controllers;
    public TextureLoader textureLoader;
    public ResourceManager resources;
    public ShaderManager shaders;
    public SceneManager sceneManager;
    public ArrayList<GLESObject> sceneLayer = new ArrayList<>();
    public ArrayList<AnimationActor> actors = new ArrayList<>();
    public AnimationActorListener actorsListener;
    protected Player player;

    public GameScene(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
    }

    public void init(Context context, GLESCamera camera, GameControllers controllers, TextureLoader textureLoader,
            ResourceManager resources, ShaderManager shaders) {
        this.context = context;
        this.camera = camera;
        this.controllers = controllers;
        this.textureLoader = textureLoader;
        this.resources = resources;
        this.shaders = shaders;
        actorsListener = new AnimationActorListener(this);
    }

    /** The base's per-frame work, before the scene's own. */
    public void onDrawFrame(float seconds) {
    }

    /**
     * Draws every sceneLayer object in order with its material's program; GUI objects in the
     * camera's GUI space.
     */
    protected void defaultDraw(float timer) {
        for (GLESObject object : new ArrayList<>(sceneLayer)) {
            Material material = object.getMaterial();
            if (material == null) {
                continue;
            }
            float[] view = object.isGui() ? camera.getGuiViewMatrix() : camera.getViewMatrix();
            float[] projection = object.isGui() ? camera.getGuiProjectionMatrix() : camera.getProjectionMatrix();
            GLES20.glUseProgram(material.getProgram());
            material.applyMaterialParams(view, projection, timer);
            object.draw(view, projection, timer);
        }
    }

    /** Runs the started actors that have not ended. */
    protected void actorsRun(float timer) {
        for (AnimationActor actor : new ArrayList<>(actors)) {
            if (actor.isStarted() && !actor.isFinished()) {
                actor.run(timer);
            }
        }
    }

    /** Called for each actor that ended, with its tag and object. */
    public void onActionsAfter(String tag, GLESObject obj) {
    }

    public void onBackPressed() {
    }

    /** Empties the scene and drops its controller listeners. */
    public void destroy() {
        sceneLayer.clear();
        actors.clear();
        if (controllers != null && this instanceof GameControllers.ControllersListener) {
            controllers.removeListener((GameControllers.ControllersListener) this);
        }
    }

    /**
     * Adds the objects of the scene file assets/scenes/NAME, lit by light; a scene without a file
     * adds nothing. Each line: model key, texture index, normal-map index, x, y, z.
     */
    protected void loadSceneFromFile(String name, GLESLight light) {
        // the scene's player is one of its objects (the games set it just before loading)
        if (player != null) {
            sceneLayer.add(player);
        }
        String[] lines;
        try {
            lines = ResourceManager.readAsset(context, "scenes/" + name).split("\n");
        } catch (IOException e) {
            return;
        }
        MaterialNormalMap material = new MaterialNormalMap(shaders);
        material.setLight(light);
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 6 || f[0].startsWith("#")) {
                continue;
            }
            Custom3D object = new Custom3D(textureLoader.getTexture(Integer.parseInt(f[1])),
                    textureLoader.getTexture(Integer.parseInt(f[2])), material, resources, f[0]);
            object.setPositionI(Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5]));
            sceneLayer.add(object);
        }
    }

    /** Places the two on-screen sticks (controllers 1 and 2). */
    protected void placeControllers() {
        controllers.enableController(1, null);
        controllers.enableController(2, null);
    }

    protected void sceneLayerAdd(GLESObject... objects) {
        sceneLayer.addAll(Arrays.asList(objects));
    }

    public void sceneLayerRemove(GLESObject... objects) {
        sceneLayer.removeAll(Arrays.asList(objects));
    }
}
