package labyrinth.maze.mazes;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.lights.GLESLight;

/**
 * Flat-colour maze material for the coloured worlds: walls, floor and text buttons take uColor
 * instead of a texture. One shader serves both light types.
 */
public class MazeColoredMaterial extends MazeMaterial
{
    public int uColor;

    public MazeColoredMaterial(ShaderManager shaders, GLESLight light)
    {
        super(shaders, "mazecolored");
        setLight(light);
    }

    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uColor = glGetUniformLocation(shaderProgramHandler, "uColor");
    }
}
