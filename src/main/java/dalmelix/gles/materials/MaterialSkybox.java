package dalmelix.gles.materials;

import dalmelix.gles.engine.ShaderManager;

/**
 * Draws a cube around the camera with the cube map as the sky. Skybox uploads its own mvp and
 * binds the cube map.
 */
public class MaterialSkybox extends Material {

    public MaterialSkybox(ShaderManager shaderManager) {
        this(shaderManager, "skybox");
    }

    public MaterialSkybox(ShaderManager shaderManager, String shaderName) {
        super(shaderManager, shaderName);
    }

    @Override
    public void initializeShaderParam() {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        uBaseMap = glGetUniformLocation(shaderProgramHandler, "uBaseMap");
    }

    @Override
    public void applyMaterialParams(float[] view, float[] projection, float timer) {
        // the per-object mvp and the sampler are set by Skybox.draw
    }
}
