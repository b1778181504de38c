package dalmelix.gles.math;

/**
 * Rotation quaternion (x, y, z, w), identity when created.
 */
public class Quaternion {
    public float x, y, z, w = 1f;

    public Quaternion idt() {
        x = 0f;
        y = 0f;
        z = 0f;
        w = 1f;
        return this;
    }

    /** this = rotation(axis, angle) * this. */
    public Quaternion mulLeft(float[] axis, float angleRad) {
        float len = (float) Math.sqrt(axis[0] * axis[0] + axis[1] * axis[1] + axis[2] * axis[2]);
        if (len == 0f) {
            return this;
        }
        float s = (float) Math.sin(angleRad * 0.5f) / len;
        float qx = axis[0] * s, qy = axis[1] * s, qz = axis[2] * s;
        float qw = (float) Math.cos(angleRad * 0.5f);
        float nx = qw * x + qx * w + qy * z - qz * y;
        float ny = qw * y + qy * w + qz * x - qx * z;
        float nz = qw * z + qz * w + qx * y - qy * x;
        float nw = qw * w - qx * x - qy * y - qz * z;
        // kept at unit length, or the rounding of a roll applied every frame would grow into scale
        float norm = (float) Math.sqrt(nx * nx + ny * ny + nz * nz + nw * nw);
        x = nx / norm;
        y = ny / norm;
        z = nz / norm;
        w = nw / norm;
        return this;
    }
}
