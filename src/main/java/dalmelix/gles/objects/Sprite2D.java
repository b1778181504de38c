package dalmelix.gles.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.materials.MaterialSprite;

/**
 * A unit quad (-0.5..0.5) showing one rectangle of a texture atlas; scaled into place.
 */
public class Sprite2D extends GLESObject {
    private final FloatBuffer vertices;
    private boolean visible = true;

    /** uv = {u0, v0, u1, v1}, normalised. */
    public Sprite2D(Texture texture, MaterialSprite material, float[] uv) {
        super(texture, material);
        vertices = quad(uv[0], uv[1], uv[2], uv[3]);
    }

    /** cellRect in cells of cellPx pixels on an atlas of atlasPx pixels. */
    public Sprite2D(Texture texture, MaterialSprite material, float[] cellRect, int cellPx, int atlasPx) {
        this(texture, material, new float[] { cellRect[0] * cellPx / atlasPx, cellRect[1] * cellPx / atlasPx,
                cellRect[2] * cellPx / atlasPx, cellRect[3] * cellPx / atlasPx });
    }

    /** Interleaved x, y, z, u, v for two triangles. */
    static FloatBuffer quad(float u0, float v0, float u1, float v1) {
        float[] data = { -0.5f, -0.5f, 0f, u0, v1, 0.5f, -0.5f, 0f, u1, v1, 0.5f, 0.5f, 0f, u1, v0,
                -0.5f, -0.5f, 0f, u0, v1, 0.5f, 0.5f, 0f, u1, v0, -0.5f, 0.5f, 0f, u0, v0 };
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /** Draws six vertices of x, y, z, u, v from the buffer with the object's matrix. */
    static void drawQuad(GLESObject object, FloatBuffer vertices, float[] view, float[] projection) {
        Matrix.multiplyMM(object.mMVMatrix, 0, view, 0, object.actualizeObjectMatrix(), 0);
        Matrix.multiplyMM(object.mObjectMVPMatrix, 0, projection, 0, object.mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(object.material.umvp, 1, false, object.mObjectMVPMatrix, 0);
        if (object.mTexture != null) {
            object.mTexture.use(object.material.uBaseMap);
        }
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(object.material.aPosition);
        GLES20.glVertexAttribPointer(object.material.aPosition, 3, GLES20.GL_FLOAT, false, 20, vertices);
        vertices.position(3);
        GLES20.glEnableVertexAttribArray(object.material.aTextureCoord);
        GLES20.glVertexAttribPointer(object.material.aTextureCoord, 2, GLES20.GL_FLOAT, false, 20, vertices);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertices.capacity() / 5);
        vertices.position(0);
    }

    public void setGUI(boolean gui) {
        setGui(gui);
    }

    /** geometry = the current scale in x, y and z. */
    public void setGeometriByScaling() {
        for (int axis = 0; axis < 3; axis++) {
            geometry[axis] = Matrix.length(mObjectMatrix[axis * 4], mObjectMatrix[axis * 4 + 1], mObjectMatrix[axis * 4 + 2]);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void draw(float[] view, float[] projection, float timer) {
        if (visible) {
            drawQuad(this, vertices, view, projection);
        }
    }
}
