/*
 * Lit maze material whose shader depends on the light: getShaderName picks the shader before
 * construction, and the light is stored afterward. Tile size and tile start locations are added to
 * the inherited ones, and applying parameters is left to the base.
 */
package labyrinth.maze.mazes;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.lights.GLESLight;

public class MazeMaterialDefault extends MazeMaterial
{
    public int uTileSize;
    public int uTileStart;

    public MazeMaterialDefault(ShaderManager shaders,  GLESLight light)
    {
        super(shaders, getShaderName(light));
        setLight(light);
    }

    /**
     * Static so it can run inside the super(...) argument: light type 1 gives mazedirectionlight,
     * and any other type gives mazepointlight.
     */
    public static String getShaderName(GLESLight light)
    {
        return light.getType() == 1 ? "mazedirectionlight" : "mazepointlight";
    }

    @Override
    public void initializeShaderParam()
    {
        super.initializeShaderParam();
        uTileSize = glGetUniformLocation(shaderProgramHandler, "uTileSize");
        uTileStart = glGetUniformLocation(shaderProgramHandler, "uTileStart");
    }

    @Override
    public void applyMaterialParams(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        super.applyMaterialParams(viewMatrix, projectionMatrix, timer);
    }
}
