/*
 * Draws a gem with an accumulated quaternion rotation and its own scale, like MazeGemQuaternion,
 * but issues the GL draw itself using a primitive type given at construction. draw rebuilds the
 * object matrix, uploads the atlas offset and the model, normal and MVP matrices, binds the
 * interleaved vertex buffer, points each attribute into it and draws indexCount vertices without
 * an index buffer.
 */
package labyrinth.d3D.maze;

import android.opengl.GLES20;
import android.opengl.Matrix;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.math.MyMatrix;
import dalmelix.gles.math.Quaternion;

import labyrinth.maze.materials.MaterialGem;

public class MazeGemQuaternionLines extends MazeGem {
    private static float[] tmpVec3 = new float[3];

    public float scaleX = 1, scaleY = 1, scaleZ = 1;
    Quaternion addRotation = new Quaternion();
    /**
     * The GL primitive mode passed to glDrawArrays; GLES20.GL_LINES, for example, would join each
     * pair of vertices into a segment.
     */
    private final int elementsType;

    public MazeGemQuaternionLines(Texture baseMap, MaterialGem material, ResourceManager res, String modelKey, int elementsType) {
        super(baseMap, material, res, modelKey);
        this.elementsType = elementsType;
    }

    public float[] actualizeObjectMatrix() {
        MyMatrix.setFromQuaternion(
                mObjectMatrix,
                position[0],
                position[1],
                position[2],
                addRotation,
                scaleX,
                scaleY,
                scaleZ
        );

        return mObjectMatrix;
    }

    public void rotateAdd(float angleInRad, float x, float y, float z) {
        tmpVec3[0] = x;
        tmpVec3[1] = y;
        tmpVec3[2] = z;
        addRotation.mulLeft(tmpVec3, angleInRad);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {
        actualizeObjectMatrix();

        // Repeats the atlas offset upload from MazeGem.draw, because this draw does not call
        // super.draw.
        GLES20.glUniform2f(((MaterialGem) material).uVec2TextureOffset, uoffset, voffset);

        Matrix.setIdentityM(mMVMatrix, 0);
        // The object matrix alone goes to material.um, then it is combined with the view matrix
        // into mMVMatrix.
        GLES20.glUniformMatrix4fv(material.um, 1, false, mObjectMatrix, 0);
        Matrix.multiplyMM(mMVMatrix, 0, viewMatrix, 0, mObjectMatrix, 0);

        // Called after mMVMatrix is built; its result, tmpNormalMatrix, is uploaded as a 3x3
        // matrix.
        setNormalMatrix();
        GLES20.glUniformMatrix3fv(material.uNormalMatrix, 1, false, tmpNormalMatrix, 0);

        // The final transform is projection times view times object, in that order.
        Matrix.multiplyMM(mObjectMVPMatrix, 0, projectionMatrix, 0, mMVMatrix, 0);

        GLES20.glUniformMatrix4fv(material.umvp, 1, false, mObjectMVPMatrix, 0);

        mTexture.use(material.uBaseMap);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vntBufferHolder);

        // interleaved vertex: position(3), normal(3), uv(2), tangent(3), bitangent(3)
        GLES20.glEnableVertexAttribArray(material.aPosition);
        // Each vertex holds 14 floats; with Float.SIZE / Byte.SIZE = 32 / 8 = 4 bytes each, the
        // stride is 56 bytes and position starts at offset 0.
        GLES20.glVertexAttribPointer(
                material.aPosition,
                3,
                GLES20.GL_FLOAT,
                false,
                14 * Float.SIZE / Byte.SIZE,
                0
        );

        GLES20.glEnableVertexAttribArray(material.aNormal);
        // Normal starts after the three position floats, at 12 bytes.
        GLES20.glVertexAttribPointer(
                material.aNormal,
                3,
                GLES20.GL_FLOAT,
                false,
                14 * Float.SIZE / Byte.SIZE,
                3 * Float.SIZE / Byte.SIZE
        );

        GLES20.glEnableVertexAttribArray(material.aTextureCoord);
        // Texture coordinates start after position and normal, at 24 bytes.
        GLES20.glVertexAttribPointer(
                material.aTextureCoord,
                2,
                GLES20.GL_FLOAT,
                false,
                14 * Float.SIZE / Byte.SIZE,
                6 * Float.SIZE / Byte.SIZE
        );

        // Tangent and bitangent, at 32 and 44 bytes, are enabled only when a normal map exists;
        // otherwise those attributes are left as they were.
        if (normalMap != null) {
            GLES20.glEnableVertexAttribArray(material.aTangent);
            GLES20.glVertexAttribPointer(
                    material.aTangent,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    14 * Float.SIZE / Byte.SIZE,
                    8 * Float.SIZE / Byte.SIZE
            );

            GLES20.glEnableVertexAttribArray(material.aBitangent);
            GLES20.glVertexAttribPointer(
                    material.aBitangent,
                    3,
                    GLES20.GL_FLOAT,
                    false,
                    14 * Float.SIZE / Byte.SIZE,
                    11 * Float.SIZE / Byte.SIZE
            );

            normalMap.use(material.uNormalMap);
        }

        // Draws indexCount vertices from vertex 0 straight out of the bound buffer.
        GLES20.glDrawArrays(elementsType, 0, indexCount);
        // Unbinds the array buffer so later draws do not read from this object's vertices by
        // accident.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Not an override here, because this class does not implement QuaternionObject; it only stores
     * the scale for the next draw.
     */
    public void scaleI(float sx, float sy, float sz) {
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
    }
}
