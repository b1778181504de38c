/*
 * Fills 4x4 column-major matrices and 3-vectors held in caller-owned float arrays, writing results
 * in place; only cross allocates, returning a new three-element array.
 */
package dalmelix.gles.math;

/**
 * Column-major 4x4 matrix helpers in the layout of android.opengl.Matrix.
 */
public final class MyMatrix {
    private MyMatrix() {
    }

    /** m = T(x, y, z) * R(q) * S(sx, sy, sz). */
    public static void setFromQuaternion(float[] m, float x, float y, float z, Quaternion q,
            float sx, float sy, float sz) {
        // Products of the quaternion's components shared by the nine rotation terms; the formula
        // gives a pure rotation only when q has unit length.
        float xx = q.x * q.x, yy = q.y * q.y, zz = q.z * q.z;
        float xy = q.x * q.y, xz = q.x * q.z, yz = q.y * q.z;
        float wx = q.w * q.x, wy = q.w * q.y, wz = q.w * q.z;
        // Each rotation column is multiplied by its own axis scale: column 0 by sx, column 1 by
        // sy, column 2 by sz.
        m[0] = (1 - 2 * (yy + zz)) * sx;
        m[1] = 2 * (xy + wz) * sx;
        m[2] = 2 * (xz - wy) * sx;
        m[3] = 0;
        m[4] = 2 * (xy - wz) * sy;
        m[5] = (1 - 2 * (xx + zz)) * sy;
        m[6] = 2 * (yz + wx) * sy;
        m[7] = 0;
        m[8] = 2 * (xz + wy) * sz;
        m[9] = 2 * (yz - wx) * sz;
        m[10] = (1 - 2 * (xx + yy)) * sz;
        m[11] = 0;
        m[12] = x;
        m[13] = y;
        m[14] = z;
        m[15] = 1;
    }

    public static float[] cross(float ax, float ay, float az, float bx, float by, float bz) {
        return new float[] { ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx };
    }

    /** Normalises v in place and returns its former length. */
    public static float normalize(float[] v) {
        float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        // A zero vector is left as it is and 0 is returned, avoiding a division by zero.
        if (len != 0f) {
            v[0] /= len;
            v[1] /= len;
            v[2] /= len;
        }
        return len;
    }
}
