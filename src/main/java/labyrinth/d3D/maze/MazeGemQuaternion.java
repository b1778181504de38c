/*
 * Draws a gem whose orientation is an accumulated quaternion with its own scale. On each draw it
 * rebuilds the object matrix from position, rotation and scale, then hands over to the gem's own
 * draw. rotateAdd composes new rotations into the stored one, and scaleI stores the scale for the
 * next rebuild.
 */
package labyrinth.d3D.maze;

import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.interfaces.QuaternionObject;
import dalmelix.gles.math.MyMatrix;
import dalmelix.gles.math.Quaternion;

import labyrinth.maze.materials.MaterialGem;

public class MazeGemQuaternion extends MazeGem implements QuaternionObject {
    /**
     * Shared by every instance and used only to pass the axis during a single rotateAdd call.
     */
    private static float[] tmpVec3 = new float[3];

    public float scaleX = 1, scaleY = 1, scaleZ = 1;
    /**
     * Collects every rotation given to rotateAdd; nothing here resets it.
     */
    Quaternion addRotation = new Quaternion();

    public MazeGemQuaternion(Texture baseMap, MaterialGem material, ResourceManager res, String modelKey) {
        super(baseMap, material, res, modelKey);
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

    /**
     * Composes through mulLeft, so successive calls build on each other instead of replacing the
     * rotation.
     */
    public void rotateAdd(float angleInRad, float x, float y, float z) {
        tmpVec3[0] = x;
        tmpVec3[1] = y;
        tmpVec3[2] = z;
        addRotation.mulLeft(tmpVec3, angleInRad);
    }

    @Override
    public void draw(float[] viewMatrix, float[] projectionMatrix, float timer) {
        // Rebuilt on every draw so that position or scale changes since the last frame take
        // effect.
        actualizeObjectMatrix();

        super.draw(viewMatrix, projectionMatrix, timer);
    }

    @Override
    public void scaleI(float sx, float sy, float sz) {
        // Only stores the values; they are applied at the next draw.
        scaleX = sx;
        scaleY = sy;
        scaleZ = sz;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getScaleZ() {
        return scaleZ;
    }
}
