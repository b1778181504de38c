/*
 * Font material that uses the "font" shader and looks up its position, texture-coordinate, mvp,
 * color and base-map handles; its per-frame parameter step does nothing.
 */
package dalmelix.gles.materials;

import dalmelix.gles.engine.ShaderManager;

public class MaterialFont extends Material {

    public int uColor;

    private float[] color;

    public MaterialFont(ShaderManager shaderManager) {
        super(shaderManager, "font");
    }


    @Override
    public void initializeShaderParam() {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        aTextureCoord = glGetAttribLocation(shaderProgramHandler, "aTextureCoord");

        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        uColor = glGetUniformLocation(shaderProgramHandler, "uColor");
        uBaseMap  = glGetUniformLocation(shaderProgramHandler, "uBaseMap");
        // Color starts as opaque white (all four RGBA components 1.0) and is reset each time the
        // shader handles are looked up.
        color = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    }

    @Override
    public void applyMaterialParams(float[] view, float[] projection, float timer) {

    }
}
