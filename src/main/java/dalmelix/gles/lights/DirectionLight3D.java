package dalmelix.gles.lights;

import android.opengl.Matrix;

/**
 * A light from a direction (toward the light), type 1.
 */
public class DirectionLight3D extends GLESLight {
    private final float[] direction = new float[4];
    private final float[] eye = new float[4];

    public DirectionLight3D(float x, float y, float z) {
        super(null, null);
        direction[0] = x;
        direction[1] = y;
        direction[2] = z;
    }

    /** The direction in eye space. */
    @Override
    public float[] getMV(float[] view) {
        Matrix.multiplyMV(eye, 0, view, 0, direction, 0);
        return eye;
    }

    @Override
    public int getType() {
        return 1;
    }
}
