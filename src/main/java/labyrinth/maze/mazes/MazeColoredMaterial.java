package labyrinth.maze.mazes;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.lights.GLESLight;

/**
 * Flat-colour maze material for the coloured worlds: walls, floor and text buttons take uColor
 * instead of a texture. Like MazeMaterialDefault, the shader follows the light type.
 */
public class MazeColoredMaterial extends MazeMaterial
{
    public int uColor;

    public MazeColoredMaterial(ShaderManager shaders, GLESLight light)
    {
        super(shaders, light.getType() == 1 ? "mazecoloreddirectionlight" : "mazecoloredpointlight");
        setLight(light);
    }

    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uColor = glGetUniformLocation(shaderProgramHandler, "uColor");
    }
}
