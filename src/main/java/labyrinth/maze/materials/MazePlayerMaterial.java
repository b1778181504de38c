package labyrinth.maze.materials;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.materials.MaterialNormalMap;

/**
 * Lit, normal-mapped material whose shader also takes the (u, v) offset of a cell in the 4x4
 * texture atlas, so one texture serves every ball, wall and button skin.
 */
public class MazePlayerMaterial extends MaterialNormalMap
{
    public int uVec2TextureOffset;

    public MazePlayerMaterial(ShaderManager shaders)
    {
        this(shaders, "mazeplayer");
    }

    public MazePlayerMaterial(ShaderManager shaders, String shaderName)
    {
        super(shaders, shaderName);
    }

    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uVec2TextureOffset = glGetUniformLocation(shaderProgramHandler, "uVec2TextureOffset");
    }
}
