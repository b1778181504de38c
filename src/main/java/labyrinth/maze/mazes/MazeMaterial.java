/*
 * Abstract maze material that adds the uDrawplane uniform location, resolved after the player
 * material's own locations, for shaders that take that flag.
 */
package labyrinth.maze.mazes;

import dalmelix.gles.engine.ShaderManager;

import labyrinth.maze.materials.MazePlayerMaterial;

public abstract class MazeMaterial extends MazePlayerMaterial
{
    public int uDrawplane;

    public MazeMaterial(ShaderManager shaders, String shaderName)
    {
        super(shaders, shaderName);
    }

    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uDrawplane = glGetUniformLocation(shaderProgramHandler, "uDrawplane");
    }
}
