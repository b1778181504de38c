package labyrinth.d3D.maze;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;
import dalmelix.gles.objects.Custom3D;

/**
 * Custom3D whose model was stored with one extra float per vertex, the animation time, so a vertex
 * is 15 floats: position 3, normal 3, uv 2, tangent 3, bitangent 3, time 1.
 */
public class AnimatedCustom3D extends Custom3D
{
    public static final int AVNT_STRIDE = 60;

    public AnimatedCustom3D(Texture texture, Texture normals, Material material, ResourceManager loaderManager, String resModelKey)
    {
        super(texture, normals, material, loaderManager, resModelKey);
    }
}
