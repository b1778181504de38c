/*
 * Draws a 36-vertex cube around the camera from a client-side array, turning it with the view but
 * never moving it, so the sky stays centred on the eye. The mvp combines the object matrix, the
 * rotation-only view, and the projection given at construction or else the camera's. The cube-map
 * texture goes to the material's base-map sampler.
 */
package dalmelix.gles.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.MaterialSkybox;

/**
 * A cube around the camera sampled from the cube map; drawn without depth writes and without the
 * view's translation.
 */
public class Skybox extends GLESObject {
    /**
     * Six faces of two triangles each, three floats a vertex, spanning -1..1 on every axis.
     */
    private static final float[] CUBE = { -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, -1, -1, 1, 1, -1, -1, 1, -1,
            -1, -1, 1, 1, 1, 1, 1, -1, 1, -1, -1, 1, -1, 1, 1, 1, 1, 1,
            -1, -1, -1, -1, 1, -1, -1, 1, 1, -1, -1, -1, -1, 1, 1, -1, -1, 1,
            1, -1, -1, 1, 1, 1, 1, 1, -1, 1, -1, -1, 1, -1, 1, 1, 1, 1,
            -1, 1, -1, 1, 1, -1, 1, 1, 1, -1, 1, -1, 1, 1, 1, -1, 1, 1,
            -1, -1, -1, 1, -1, 1, 1, -1, -1, -1, -1, -1, -1, -1, 1, 1, -1, 1 };
    private final FloatBuffer vertices;
    private final float[] projection;
    private final float[] view = new float[16];

    public Skybox(Texture cubeMap, MaterialSkybox material, ResourceManager resources) {
        this(cubeMap, material, resources, null);
    }

    /** A non-null projection replaces the camera's. */
    public Skybox(Texture cubeMap, MaterialSkybox material, ResourceManager resources, float[] projection) {
        super(cubeMap, material);
        this.projection = projection;
        vertices = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(CUBE).position(0);
    }

    public void setMaterial(MaterialSkybox material) {
        super.setMaterial(material);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {
        System.arraycopy(viewMatrix, 0, view, 0, 16);
        // Clearing the translation column keeps only the view's rotation, so moving the camera
        // never brings a face closer.
        view[12] = 0f;
        view[13] = 0f;
        view[14] = 0f;
        Matrix.multiplyMM(mMVMatrix, 0, view, 0, mObjectMatrix, 0);
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projection != null ? projection : projectionMatrix, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);
        if (mTexture != null) {
            mTexture.use(material.uBaseMap);
        }
        // Depth writes are turned off so the sky does not hide objects drawn after it. Culling is
        // disabled so faces show from inside whatever their winding. Both are switched back on
        // afterwards, leaving culling enabled even if it was off before.
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glEnableVertexAttribArray(material.aPosition);
        GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, 12, vertices);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, CUBE.length / 3);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glDepthMask(true);
    }
}
