package dalmelix.gles.objects;

import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.Material;

/**
 * A scene object: a texture, a material and an object matrix whose translation is kept equal to
 * position.
 */
public abstract class GLESObject {
    public float[] position = new float[3];
    public float[] geometry = { 1f, 1f, 1f };
    public float[] mObjectMatrix = new float[16];
    public Texture mTexture;
    public Texture normalMap;
    public boolean isAnimated;

    protected Material material;
    protected float[] mMVMatrix = new float[16];
    protected float[] mObjectMVPMatrix = new float[16];
    protected float[] tmpNormalMatrix = new float[9];
    protected int indexCount;
    protected int vntBufferHolder;
    protected boolean gui;

    private final float[] tmpMatrix = new float[16];

    public GLESObject(Texture texture, Material material) {
        this.mTexture = texture;
        this.material = material;
        Matrix.setIdentityM(mObjectMatrix, 0);
    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    /** A GUI object is drawn in screen units (±glScreenSize) with no view matrix. */
    public boolean isGui() {
        return gui;
    }

    public void setGui(boolean gui) {
        this.gui = gui;
    }

    public void draw(float[] view, float[] projection, float timer) {
    }

    /** Strict box test on x and y around position, half the geometry each way. */
    public boolean isCollidePoint(float[] glPos) {
        return glPos[0] > position[0] - geometry[0] * 0.5f && glPos[0] < position[0] + geometry[0] * 0.5f
                && glPos[1] > position[1] - geometry[1] * 0.5f && glPos[1] < position[1] + geometry[1] * 0.5f;
    }

    public void setGeometry(float width, float height, float length) {
        geometry[0] = width;
        geometry[1] = height;
        geometry[2] = length;
    }

    /** Sets the translation, keeping rotation and scale. */
    public void setPositionI(float x, float y, float z) {
        mObjectMatrix[12] = x;
        mObjectMatrix[13] = y;
        mObjectMatrix[14] = z;
        syncPosition();
    }

    public void setPositionI(GLESObject other) {
        setPositionI(other.position[0], other.position[1], other.position[2]);
    }

    /** Moves in world space. */
    public void translateI(float x, float y, float z) {
        setPositionI(mObjectMatrix[12] + x, mObjectMatrix[13] + y, mObjectMatrix[14] + z);
    }

    /** Moves in the object's own frame. */
    public void translateM(float x, float y, float z) {
        Matrix.translateM(mObjectMatrix, 0, x, y, z);
        syncPosition();
    }

    public void rotateM(float angleDeg, float x, float y, float z) {
        Matrix.rotateM(mObjectMatrix, 0, angleDeg, x, y, z);
    }

    public void scaleM(float x, float y, float z) {
        Matrix.scaleM(mObjectMatrix, 0, x, y, z);
    }

    public void resetMatrix() {
        Matrix.setIdentityM(mObjectMatrix, 0);
        syncPosition();
    }

    /** The matrix the object is drawn with; the base keeps it as the transforms left it. */
    public float[] actualizeObjectMatrix() {
        return mObjectMatrix;
    }

    /** tmpNormalMatrix = inverse transpose of the upper 3x3 of mMVMatrix. */
    protected void setNormalMatrix() {
        Matrix.invertM(tmpMatrix, 0, mMVMatrix, 0);
        for (int col = 0; col < 3; col++) {
            for (int row = 0; row < 3; row++) {
                tmpNormalMatrix[col * 3 + row] = tmpMatrix[row * 4 + col];
            }
        }
    }

    protected void syncPosition() {
        position[0] = mObjectMatrix[12];
        position[1] = mObjectMatrix[13];
        position[2] = mObjectMatrix[14];
    }
}
