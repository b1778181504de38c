package dalmelix.gles.materials;

import android.opengl.GLES20;

import dalmelix.gles.engine.ShaderManager;

/**
 * A shader program and the locations of its attributes and uniforms. A location not looked up
 * stays -1, which GL ignores.
 */
public abstract class Material {
    protected int shaderProgramHandler;
    private final String shaderName;

    public int aPosition = -1;
    public int aTextureCoord = -1;
    public int aNormal = -1;
    public int aTangent = -1;
    public int aBitangent = -1;
    public int umvp = -1;
    public int um = -1;
    public int uNormalMatrix = -1;
    public int uBaseMap = -1;
    public int uNormalMap = -1;

    public Material(ShaderManager shaderManager, String shaderName) {
        this.shaderName = shaderName;
        shaderProgramHandler = shaderManager.getProgram(shaderName);
        initializeShaderParam();
        shaderManager.register(this);
    }

    /** Takes the program again from a rebuilt shader manager and looks its names up anew. */
    public void reload(ShaderManager shaderManager) {
        shaderProgramHandler = shaderManager.getProgram(shaderName);
        initializeShaderParam();
    }

    public int getProgram() {
        return shaderProgramHandler;
    }

    /** Looks up the locations in the program. */
    public abstract void initializeShaderParam();

    /** Uploads the material's uniforms; the program is in use. */
    public abstract void applyMaterialParams(float[] view, float[] projection, float timer);

    protected static int glGetAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    protected static int glGetUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }
}
