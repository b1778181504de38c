package dalmelix.gles.objects;

import android.opengl.Matrix;

import dalmelix.gles.controllers.ControllerAccelerometer;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.engine.Texture;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.materials.Material;

/**
 * The ball the games move: a heading (mRotationMatrix), a radius, a step limit and a collision
 * record.
 */
public class Player extends Custom3D {
    /** Collision flags: 1 right (x increasing), 2 left, 16 back (z increasing), 32 forward. */
    public static class Collision {
        public int flags;
        public float xDecrCol, xIncrCol, zDecrCol, zIncrCol;

        public void add(int flag, float limit) {
            flags |= flag;
            switch (flag) {
                case 1: xIncrCol = limit; break;
                case 2: xDecrCol = limit; break;
                case 16: zIncrCol = limit; break;
                case 32: zDecrCol = limit; break;
                default: break;
            }
        }

        public boolean isCollision(int flag) {
            return (flags & flag) != 0;
        }
    }

    public Collision collision;
    protected float[] mRotationMatrix = new float[16];
    protected float[] vec3temp = new float[3];
    private float radius = 0.5f;
    private float maxMovement = Float.MAX_VALUE;

    public Player(Texture texture, Texture normalMap, Material material, ResourceManager resources, String modelKey) {
        super(texture, normalMap, material, resources, modelKey);
        Matrix.setIdentityM(mRotationMatrix, 0);
    }

    public float[] getRotationMatrix() {
        return mRotationMatrix;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void setMaxMovement(float maxMovement) {
        this.maxMovement = maxMovement;
    }

    public void enableCollision(Collision record) {
        collision = record != null ? record : new Collision();
    }

    public void clearCollisions() {
        if (collision != null) {
            collision.flags = 0;
        }
    }

    /** Turns the heading. */
    public void rotateI(float angleDeg, float x, float y, float z) {
        Matrix.rotateM(mRotationMatrix, 0, angleDeg, x, y, z);
    }

    /** Along the heading's -z axis. */
    public void moveForward(float distance) {
        move(-mRotationMatrix[8], -mRotationMatrix[9], -mRotationMatrix[10], distance);
    }

    public void moveRight(float distance) {
        move(mRotationMatrix[0], mRotationMatrix[1], mRotationMatrix[2], distance);
    }

    public void moveUp(float distance) {
        move(mRotationMatrix[4], mRotationMatrix[5], mRotationMatrix[6], distance);
    }

    private void move(float ax, float ay, float az, float distance) {
        float d = Math.max(-maxMovement, Math.min(maxMovement, distance));
        position[0] += ax * d;
        position[1] += ay * d;
        position[2] += az * d;
    }

    /** The control scheme is the game's own: its player overrides these two. */
    public void moveByController(float timer, GameControllers controllers, int mode) {
    }

    public void moveByAccelerometr(float timer, ControllerAccelerometer controller) {
    }

    /**
     * A player is drawn from its position (actualizeObjectMatrix, which a rolling ball fills from
     * its roll), so it moves in world axes, not in its rolled frame.
     */
    @Override
    public void translateM(float x, float y, float z) {
        setPositionI(position[0] + x, position[1] + y, position[2] + z);
    }

    /** The translation follows position, which the moves change. */
    @Override
    public float[] actualizeObjectMatrix() {
        mObjectMatrix[12] = position[0];
        mObjectMatrix[13] = position[1];
        mObjectMatrix[14] = position[2];
        return mObjectMatrix;
    }
}
