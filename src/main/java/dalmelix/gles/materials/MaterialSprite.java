/*
 * Looks up the sprite shader's position, texture-coordinate, mvp, base-map and alpha locations,
 * and before each draw resets alpha to fully opaque; each sprite object uploads its own mvp and
 * binds its own texture.
 */
package dalmelix.gles.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;

/**
 * Textured, unlit quads (sprites, digits, planes) with an alpha factor.
 */
public class MaterialSprite extends Material {
    /**
     * Stays -1 until initializeShaderParam runs, and GL ignores a uniform set at location -1.
     */
    public int uAlpha = -1;

    public MaterialSprite(ShaderManager shaderManager) {
        super(shaderManager, "sprite");
    }

    @Override
    public void initializeShaderParam() {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        aTextureCoord = glGetAttribLocation(shaderProgramHandler, "aTextureCoord");
        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        uBaseMap = glGetUniformLocation(shaderProgramHandler, "uBaseMap");
        uAlpha = glGetUniformLocation(shaderProgramHandler, "uAlpha");
    }

    @Override
    public void applyMaterialParams(float[] view, float[] projection, float timer) {
        GLES20.glUniform1f(uAlpha, 1f);
    }
}
