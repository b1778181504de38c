/*
 * Checks the resource loaders outside the renderer: ResourceManager returns vertex buffers from
 * the asset file by key and counts their vertices from a byte stride, TextureLoader returns
 * textures by index in creation order with each on the unit it was given, and ShaderManager hands
 * back one program per shader name. Each test builds its own loader from the Robolectric
 * application context.
 */
package dalmelix.gles.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.engine.Texture;
import dalmelix.gles.engine.TextureLoader;
import labyrinth.d3D.maze.R;

@RunWith(RobolectricTestRunner.class)
public class ResourceLoadingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void modelsComeFromTheAssetFileByKey() {
        ResourceManager resources = new ResourceManager(context);
        // a wall piece is a 0.25 x 1.5 x 2 box at the cell's left edge, 36 vertices of 14 floats
        FloatBuffer wall = resources.loadBuffer("leftwallnew");
        assertEquals(36 * 14, wall.remaining());
        float[] min = { 9, 9, 9 }, max = { -9, -9, -9 };
        for (int v = 0; v < 36; v++) {
            for (int a = 0; a < 3; a++) {
                min[a] = Math.min(min[a], wall.get(v * 14 + a));
                max[a] = Math.max(max[a], wall.get(v * 14 + a));
            }
        }
        assertEquals("[0.0, 0.0, -2.0] [0.25, 1.5, 0.0]", java.util.Arrays.toString(min) + " " + java.util.Arrays.toString(max));
        // the floor is one quad facing up
        FloatBuffer plane = resources.loadBuffer("plane");
        // The stride is in bytes: 14 floats of 4 bytes is 56, and 6 vertices make the two
        // triangles of one quad.
        assertEquals(6, ResourceManager.getBufferIndexCount(plane, 56));
        assertEquals(1f, plane.get(4), 0f);

        assertFalse(resources.isLoaded("player"));
        resources.loadSingleModelData("player", false);
        assertTrue(resources.hasModel("player"));
        assertEquals(36, resources.getVertexCount("player"));
        // a generated buffer replaces the entry, counted by its own stride
        resources.putSingleModelData("player", FloatBuffer.allocate(15 * 4), 60);
        assertEquals(4, resources.getVertexCount("player"));
        // An unknown key gives an empty buffer rather than throwing.
        assertEquals(0, resources.loadBuffer("nosuchmodel").remaining());
    }

    @Test
    public void texturesAreHandedOutInLoadOrderOnTheirUnits() {
        TextureLoader loader = new TextureLoader(context);
        // The cube map is created first, so it is index 0; the two later textures are indexes 1
        // and 2.
        Texture sky = loader.createEmptyCubeMapTexture(GLES20.GL_TEXTURE0, Texture.Compression.ETC1);
        loader.loadSingleTexture(R.raw.basetexture, GLES20.GL_TEXTURE1, Texture.Compression.PNG);
        loader.loadSingleTexture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), GLES20.GL_TEXTURE7);
        assertSame(sky, loader.getTexture(0));
        assertEquals(GLES20.GL_TEXTURE_CUBE_MAP, sky.getTarget());
        assertEquals(GLES20.GL_TEXTURE1, loader.getTexture(1).getSlot());
        assertEquals(GLES20.GL_TEXTURE7, loader.getTexture(2).getSlot());
        // The two 2D textures must get different GL texture names.
        assertNotEquals((int) ReflectionHelpers.getField(loader.getTexture(1), "textureName"),
                (int) ReflectionHelpers.getField(loader.getTexture(2), "textureName"));
        // the faces decode on the GL thread; a face the device cannot read is left empty
        sky.setCubemapResId(R.raw.sunny1front, R.raw.sunny1left, R.raw.sunny1back, R.raw.sunny1right, R.raw.sunny1up,
                R.raw.sunny1down);
        // The test only requires that loading the six faces does not throw.
        sky.load(context);
    }

    @Test
    public void shadersCompileOnceByName() {
        ShaderManager shaders = new ShaderManager(context);
        int sprite = shaders.getProgram("sprite");
        // Asking for the same name twice returns the same program, and the three other names each
        // give a different one.
        assertEquals(sprite, shaders.getProgram("sprite"));
        for (String name : new String[] { "font", "skybox", "normalmap" }) {
            assertNotEquals(sprite, shaders.getProgram(name));
        }
    }
}
