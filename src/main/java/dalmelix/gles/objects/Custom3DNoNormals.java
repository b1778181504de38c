/*
 * Draws a model from the resource manager with only its position and uv attributes, read at
 * Custom3D's 56-byte stride and offsets. Only the mvp is uploaded and no texture is bound, so the
 * draw samples whatever texture was bound before it.
 */
package dalmelix.gles.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;

/**
 * A mesh from the resource manager drawn with positions and uvs only; the texture is bound by
 * the caller.
 */
public class Custom3DNoNormals extends GLESObject {

    public Custom3DNoNormals(Texture texture, Material material, ResourceManager resources, String modelKey) {
        super(texture, material);
        // The model is loaded only if its key is not yet loaded; its vertex count and buffer
        // handle then go into the base fields.
        if (!resources.isLoaded(modelKey)) {
            resources.loadSingleModelData(modelKey, false);
        }
        indexCount = resources.getVertexCount(modelKey);
        vntBufferHolder = resources.getBufferHolder(modelKey);
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        Matrix.multiplyMM(mMVMatrix, 0, view, 0, actualizeObjectMatrix(), 0);
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projection, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);
        GLES20.glEnableVertexAttribArray(material.aPosition);
        GLES20.glVertexAttribPointer(material.aPosition, 3, GLES20.GL_FLOAT, false, Custom3D.STRIDE, 0);
        GLES20.glEnableVertexAttribArray(material.aTextureCoord);
        GLES20.glVertexAttribPointer(material.aTextureCoord, 2, GLES20.GL_FLOAT, false, Custom3D.STRIDE, 24);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, indexCount);
        // Unbinding the array buffer lets later draws pass client-side vertex arrays.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
