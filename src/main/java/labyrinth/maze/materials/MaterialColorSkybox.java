/*
 * A skybox material that fills the sky with one flat color: it binds the color_skybox shader and
 * resolves its position attribute and its mvp and uColor uniforms. Each apply first sets the base
 * skybox parameters, then uploads the color last given to setSkyColor.
 */
package labyrinth.maze.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.materials.MaterialSkybox;
import dalmelix.gles.math.MyMath;

public class MaterialColorSkybox extends MaterialSkybox
{
    public int uColor;

    public MaterialColorSkybox(ShaderManager shaders)
    {
        super(shaders, "color_skybox");
    }

    @Override
    public void initializeShaderParam()
    {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        uColor = glGetUniformLocation(shaderProgramHandler, "uColor");
    }

    /**
     * Holds the color as four floats and stays all zeros until setSkyColor runs.
     */
    float[] skyColor = new float[4];
    public void setSkyColor(int mSkyColor)
    {
        MyMath.rgba8888ToFloats(skyColor, mSkyColor);
    }

    @Override
    public void applyMaterialParams(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        super.applyMaterialParams(viewMatrix, projectionMatrix, timer);
        GLES20.glUniform4f(uColor, skyColor[0], skyColor[1], skyColor[2], skyColor[3]);
    }
}
