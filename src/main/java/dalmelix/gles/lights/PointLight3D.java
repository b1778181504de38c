package dalmelix.gles.lights;

import android.opengl.Matrix;

/**
 * A light at a point, placed like any object; type 2.
 */
public class PointLight3D extends GLESLight {
    private final float[] point = { 0f, 0f, 0f, 1f };
    private final float[] eye = new float[4];

    public PointLight3D() {
        super(null, null);
    }

    /** The position in eye space. */
    @Override
    public float[] getMV(float[] view) {
        point[0] = position[0];
        point[1] = position[1];
        point[2] = position[2];
        Matrix.multiplyMV(eye, 0, view, 0, point, 0);
        return eye;
    }

    @Override
    public int getType() {
        return 2;
    }
}
