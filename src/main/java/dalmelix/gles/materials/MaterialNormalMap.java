/*
 * Feeds a normal-mapping shader program with one light and its colours. Material's constructor
 * fetches the program, has initializeShaderParam look up every location and registers the material
 * with the shader manager. The setters only store values in fields. Each draw, applyMaterialParams
 * turns the light into eye space and uploads it with the colour and power uniforms, so the program
 * must be in use first, and setter changes show from the next call.
 */
package dalmelix.gles.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;
import dalmelix.gles.lights.GLESLight;

/**
 * Lit, normal-mapped material: one light (a direction, or a point when its type is not 1), an
 * ambient and a diffuse colour, the light's colour and its power.
 */
public class MaterialNormalMap extends Material {
    public int uLightPos = -1;
    public int uLightColor = -1;
    public int uLightPower = -1;
    public int uAmbient = -1;
    public int uDiffuse = -1;

    protected GLESLight light;
    /**
     * Defaults until the setters run: a grey ambient of 0.1, a white diffuse, and a white light of
     * power 1.
     */
    protected final float[] ambient = { 0.1f, 0.1f, 0.1f };
    protected final float[] diffuse = { 1f, 1f, 1f };
    protected final float[] lightColor = { 1f, 1f, 1f };
    protected float lightPower = 1f;

    public MaterialNormalMap(ShaderManager shaderManager) {
        // The program is taken from the shader manager under this name.
        this(shaderManager, "normalmap");
    }

    public MaterialNormalMap(ShaderManager shaderManager, String shaderName) {
        super(shaderManager, shaderName);
    }

    public void setLight(GLESLight light) {
        this.light = light;
    }

    public void setMaterialParams(float ambientR, float ambientG, float ambientB,
            float diffuseR, float diffuseG, float diffuseB) {
        ambient[0] = ambientR;
        ambient[1] = ambientG;
        ambient[2] = ambientB;
        diffuse[0] = diffuseR;
        diffuse[1] = diffuseG;
        diffuse[2] = diffuseB;
    }

    public void setLightParams(float r, float g, float b, float power) {
        lightColor[0] = r;
        lightColor[1] = g;
        lightColor[2] = b;
        lightPower = power;
    }

    @Override
    public void initializeShaderParam() {
        aPosition = glGetAttribLocation(shaderProgramHandler, "aPosition");
        aNormal = glGetAttribLocation(shaderProgramHandler, "aNormal");
        aTextureCoord = glGetAttribLocation(shaderProgramHandler, "aTextureCoord");
        aTangent = glGetAttribLocation(shaderProgramHandler, "aTangent");
        aBitangent = glGetAttribLocation(shaderProgramHandler, "aBitangent");
        umvp = glGetUniformLocation(shaderProgramHandler, "mvp");
        um = glGetUniformLocation(shaderProgramHandler, "um");
        uNormalMatrix = glGetUniformLocation(shaderProgramHandler, "uNormalMatrix");
        uBaseMap = glGetUniformLocation(shaderProgramHandler, "uBaseMap");
        uNormalMap = glGetUniformLocation(shaderProgramHandler, "uNormalMap");
        uLightPos = glGetUniformLocation(shaderProgramHandler, "uLightPos");
        uLightColor = glGetUniformLocation(shaderProgramHandler, "uLightColor");
        uLightPower = glGetUniformLocation(shaderProgramHandler, "uLightPower");
        uAmbient = glGetUniformLocation(shaderProgramHandler, "uAmbient");
        uDiffuse = glGetUniformLocation(shaderProgramHandler, "uDiffuse");
    }

    /** The light in eye space (w 0 for a direction, 1 for a point) and the colours. */
    @Override
    public void applyMaterialParams(float[] view, float[] projection, float timer) {
        // With no light set, uLightPos keeps whatever value the program last held.
        if (light != null) {
            float[] eye = light.getMV(view);
            // Only type 1 sends w 0. For example, a DirectionLight3D of (0, 1, 0) under an
            // identity view is sent as (0, 1, 0, 0), while a PointLight3D (type 2) gets w 1.
            GLES20.glUniform4f(uLightPos, eye[0], eye[1], eye[2], light.getType() == 1 ? 0f : 1f);
        }
        GLES20.glUniform3f(uLightColor, lightColor[0], lightColor[1], lightColor[2]);
        GLES20.glUniform1f(uLightPower, lightPower);
        GLES20.glUniform3f(uAmbient, ambient[0], ambient[1], ambient[2]);
        GLES20.glUniform3f(uDiffuse, diffuse[0], diffuse[1], diffuse[2]);
    }
}
