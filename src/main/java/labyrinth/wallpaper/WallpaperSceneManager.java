/*
 * Prepares the wallpaper's world and textures, then builds the DemoMenu scene. getMainMenu selects
 * world 0 and initialises it, creates an empty ETC1 cube map on texture unit 0 and fills it
 * through reloadSkybox, then loads PNG textures into units 1 to 7. DemoMenu fetches textures by
 * index 0, 1, 3, 4 and 5, so all of these must be loaded before the scene is created.
 */
package labyrinth.wallpaper;

import android.content.Context;
import android.opengl.GLES20;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.SceneManager;

import labyrinth.d3D.maze.LevelGeneration;
import labyrinth.d3D.maze.R;
import labyrinth.d3D.maze.WorldGeneration;

public class WallpaperSceneManager extends SceneManager {
    private Texture skyboxTexture;

    @Override
    public GameScene getMainMenu(Context context) {
        // The world is selected first so that initNewWorld prepares world 0.
        WorldGeneration.getInstance().setCurrent(0);
        LevelGeneration.getInstance().initNewWorld(context);

        // skybox

        skyboxTexture = textureLoader.createEmptyCubeMapTexture(GLES20.GL_TEXTURE0,
                Texture.Compression.ETC1);
        // Fills the cube map created just above; it must exist before this call.
        reloadSkybox(context);

        textureLoader.loadSingleTexture(R.raw.basetexture, GLES20.GL_TEXTURE1,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.texturegui, GLES20.GL_TEXTURE2,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.planebase, GLES20.GL_TEXTURE3,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.normaltexture, GLES20.GL_TEXTURE4,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.planenormals, GLES20.GL_TEXTURE5,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.baseplayer, GLES20.GL_TEXTURE6,
                Texture.Compression.PNG);

        textureLoader.loadSingleTexture(R.raw.normalplayer, GLES20.GL_TEXTURE7,
                Texture.Compression.PNG);

        currentSceneTag = "MAIN_MENU_TAG";
        // Built only after every texture has loaded, because the scene's setup fetches them by
        // index.
        currentScene = new DemoMenu(this);

        return currentScene;
    }

    @Override
    public void onBackPressed() {
        renderer.sceneFinish();
    }

    public void reloadSkybox(Context context) {
        // skyboxTexture is still null until getMainMenu has created the cube map.
        LevelGeneration.getInstance().reloadCurrentSkyboxTexture(skyboxTexture, context);
    }
}
