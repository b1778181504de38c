/*
 * Draws a model mesh held in a GL vertex buffer. Construction loads the model through the resource
 * manager when needed and keeps its vertex count and buffer handle. Each draw uploads the model,
 * normal and mvp matrices, points the attributes into the interleaved buffer and issues one
 * triangle draw. Tangents, bitangents and the normal map are bound only when a normal map is set.
 */
package dalmelix.gles.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;

/**
 * A mesh from the resource manager: 14 floats a vertex (position, normal, uv, tangent,
 * bitangent; 56 bytes), drawn as triangles.
 */
public class Custom3D extends GLESObject {
    /**
     * Bytes per vertex, 14 floats of 4; draw reads position at 0, normal at 12, uv at 24, tangent
     * at 32 and bitangent at 44.
     */
    public static final int STRIDE = 56;

    public Custom3D(Texture texture, Texture normalMap, Material material, ResourceManager resources, String modelKey) {
        super(texture, material);
        this.normalMap = normalMap;
        setModel(resources, modelKey);
    }

    public Custom3D(Texture texture, Material material, ResourceManager resources, String modelKey) {
        this(texture, null, material, resources, modelKey);
    }

    /** No model: the subclass supplies the vertex buffer and count. */
    public Custom3D(Texture texture, Texture normalMap, Material material) {
        super(texture, material);
        this.normalMap = normalMap;
    }

    /**
     * Loads the model only on first use of the key; indexCount becomes the vertex count handed to
     * glDrawArrays.
     */
    protected void setModel(ResourceManager resources, String modelKey) {
        if (!resources.isLoaded(modelKey)) {
            resources.loadSingleModelData(modelKey, false);
        }
        indexCount = resources.getVertexCount(modelKey);
        vntBufferHolder = resources.getBufferHolder(modelKey);
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        // Taken first so a subclass that rebuilds the matrix from its position, as Player does,
        // uploads the current one.
        float[] model = actualizeObjectMatrix();
        GLES20.glUniformMatrix4fv(material.um, 1, false, model, 0);
        Matrix.multiplyMM(mMVMatrix, 0, view, 0, model, 0);
        // Must follow the model-view product, since setNormalMatrix reads mMVMatrix.
        setNormalMatrix();
        GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false, tmpNormalMatrix, 0);
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projection, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);
        GLES20.glEnableVertexAttribArray(material.aPosition);
        GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, STRIDE, 0);
        GLES20.glEnableVertexAttribArray(material.aNormal);
        GLES20.glVertexAttribPointer(material.aNormal, 3, GLES20.GL_FLOAT, false, STRIDE, 12);
        GLES20.glEnableVertexAttribArray(material.aTextureCoord);
        GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, STRIDE, 24);
        if (mTexture != null) {
            mTexture.use(material.uBaseMap);
        }
        if (normalMap != null) {
            GLES20.glEnableVertexAttribArray(material.aTangent);
            GLES20.glVertexAttribPointer(material.aTangent, 3, GLES20.GL_FLOAT, false, STRIDE, 32);
            GLES20.glEnableVertexAttribArray(material.aBitangent);
            GLES20.glVertexAttribPointer(material.aBitangent, 3, GLES20.GL_FLOAT, false, STRIDE, 44);
            normalMap.use(material.uNormalMap);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount);
        // Unbinding lets later draws that pass client-side arrays, like the sprite quads, be read
        // from memory and not as buffer offsets.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
