package labyrinth.maze.materials;

import dalmelix.gles.engine.ShaderManager;

/**
 * Gem material: a lit atlas texture without a normal map, with the same cell offset as the balls.
 */
public class MaterialGem extends MazePlayerMaterial
{
    public MaterialGem(ShaderManager shaders)
    {
        super(shaders, "gem");
    }
}
