package dalmelix.gles.game;

import android.content.Context;

import dalmelix.gles.engine.GLES20Renderer;
import dalmelix.gles.engine.TextureLoader;

/**
 * Builds the game's scenes. The renderer gives it itself and the texture loader, then asks for
 * the first scene; a scene that ends calls onSceneExit with the tag of the next one.
 */
public abstract class SceneManager {
    public GLES20Renderer renderer;
    public TextureLoader textureLoader;
    protected GameScene currentScene;
    protected String currentSceneTag;
    protected String oldSceneTag;

    /** Loads what the game needs and returns the first scene, not yet initialised. */
    public abstract GameScene getMainMenu(Context context);

    /** Moves the tags on and destroys the scene left. */
    public void onSceneExit(GameScene caller, String destinationSceneTag) {
        oldSceneTag = currentSceneTag;
        currentSceneTag = destinationSceneTag;
        caller.destroy();
    }

    public void onBackPressed() {
        currentScene.onBackPressed();
    }

    public void finish() {
        currentScene.destroy();
        renderer.sceneFinish();
    }
}
