/*
 * A portal shader material with its own back-and-forth clock. initializeShaderParam resolves the
 * portal program's locations. Each applyMaterialParams moves localTime by the frame timer,
 * reverses direction once it passes ±60, and uploads the scaled time, a 0..1 sine pulse and the
 * center point. uDistanceKoef, uPortalType and uAlpha are only looked up here; the portal objects
 * in this package write them per object before drawing.
 */
package labyrinth.maze.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.materials.Material;

public class MaterialPortal extends Material
{
    public int iGlobalTime;
    private int uForColByTime;
    public int uDistanceKoef;
    private int uCenter;
    public int uPortalType;
    public int uAlpha;
    public float localTime = 0;
    public float sign = 1;
    public float speed = 0.035f;
    public float centerX = 0.5f;
    public float centerY = 0.7f;

    public MaterialPortal(ShaderManager shaders)
    {
        super(shaders, "portal");
    }
    /**
     * Lets callers bind another shader that uses the same uniform names.
     */
    public MaterialPortal(ShaderManager shaders, String shader)
    {
        super(shaders, shader);
    }
    @Override
    public void initializeShaderParam()
    {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        aTextureCoord = glGetAttribLocation(shaderProgramHandler, "aTextureCoord");
        iGlobalTime = glGetUniformLocation(shaderProgramHandler, "iGlobalTime");
        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        uForColByTime = glGetUniformLocation(shaderProgramHandler, "uForColByTime");
        uDistanceKoef = glGetUniformLocation(shaderProgramHandler, "uDistanceKoef");
        uCenter = glGetUniformLocation(shaderProgramHandler, "uCenter");
        uPortalType = glGetUniformLocation(shaderProgramHandler, "uPortalType");
        uAlpha = glGetUniformLocation(shaderProgramHandler, "uAlpha");
        uBaseMap = glGetUniformLocation(shaderProgramHandler, "uBaseMap");
    }

    @Override
    public void applyMaterialParams(float[] viewMatrix, float[] projectionMatrix, float timer)
    {
        // time runs back and forth between the bounds
        if(localTime * sign > 60)
            sign *= -1;
        // The flip happens on the frame after a bound is passed, so localTime overshoots 60 (or
        // -60) by at most one frame step.
        localTime += sign * timer;
        // With the default speed, the shader time stays near ±60 × 0.035 = ±2.1.
        GLES20.glUniform1f(iGlobalTime, localTime * speed);
        // Maps sin into 0..1; for example, localTime 0 gives 0.5.
        GLES20.glUniform1f(uForColByTime, 0.5f * (float)Math.sin(localTime) + 0.5f);
        GLES20.glUniform2f(uCenter, centerX, centerY);
    }
}
