package dalmelix.gles.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.opengl.Matrix;

import org.junit.Test;

public class RotationMathTest {

    /** Two turns applied with mulLeft give T * Rb * Ra * S, the same as android's matrices. */
    @Test
    public void mulLeftComposesRotationsInTheOrderApplied() {
        Quaternion q = new Quaternion();
        q.mulLeft(new float[] { 0, 2, 0 }, (float) Math.PI / 2);
        q.mulLeft(new float[] { 1, 0, 1 }, 0.7f);
        float[] got = new float[16];
        MyMatrix.setFromQuaternion(got, 1, 2, 3, q, 2, 3, 4);

        float[] ra = new float[16], rb = new float[16], r = new float[16], expected = new float[16];
        Matrix.setRotateM(ra, 0, 90, 0, 1, 0);
        Matrix.setRotateM(rb, 0, (float) Math.toDegrees(0.7), 1, 0, 1);
        Matrix.multiplyMM(r, 0, rb, 0, ra, 0);
        Matrix.setIdentityM(expected, 0);
        Matrix.translateM(expected, 0, 1, 2, 3);
        Matrix.multiplyMM(expected, 0, expected.clone(), 0, r, 0);
        Matrix.scaleM(expected, 0, 2, 3, 4);
        assertArrayEquals(expected, got, 1e-5f);

        q.idt();
        MyMatrix.setFromQuaternion(got, 0, 0, 0, q, 1, 1, 1);
        Matrix.setIdentityM(expected, 0);
        assertArrayEquals(expected, got, 0f);
    }

    /**
     * The ball's roll (MazePlayer.addRotationByMovement): axis = move x up, angle = -length;
     * the top of the ball turns the way it moved, the contact point stays under it.
     */
    @Test
    public void rollingTurnsTheTopOfTheBallTheWayItMoved() {
        float[][] moves = { { 0, 0, -0.3f }, { 0.2f, 0, 0 }, { -0.1f, 0, 0.1f } };
        for (float[] d : moves) {
            Quaternion q = new Quaternion();
            float[] axis = MyMatrix.cross(d[0], d[1], d[2], 0, 1, 0);
            float len = MyMatrix.normalize(axis);
            assertEquals(Math.sqrt(d[0] * d[0] + d[2] * d[2]), len, 1e-6);
            assertEquals(1f, Matrix.length(axis[0], axis[1], axis[2]), 1e-6f);
            q.mulLeft(axis, -len);
            float[] m = new float[16], top = new float[4];
            MyMatrix.setFromQuaternion(m, 0, 0, 0, q, 1, 1, 1);
            Matrix.multiplyMV(top, 0, m, 0, new float[] { 0, 1, 0, 1 }, 0);
            // a ball of radius 1 rolled by len turns by len radians: the top moves by sin(len)
            assertEquals(d[0] / len * Math.sin(len), top[0], 1e-5);
            assertEquals(d[2] / len * Math.sin(len), top[2], 1e-5);
        }
        float[] zero = { 0, 0, 0 };
        assertEquals(0f, MyMatrix.normalize(zero), 0f);
    }

    /** A roll applied every frame for a long game keeps the rotation a rotation (no scale). */
    @Test
    public void manyRollsStayUnitLength() {
        Quaternion q = new Quaternion();
        float[] axis = { 0.6f, 0, 0.8f };
        for (int i = 0; i < 200000; i++) {
            q.mulLeft(axis, 0.0123f);
        }
        assertEquals(1.0, Math.sqrt(q.x * q.x + q.y * q.y + q.z * q.z + q.w * q.w), 1e-6);
    }

    /** randomT gives whole numbers in [0, n): cell indexes and the two halves of a coin. */
    @Test
    public void randomTAndColours() {
        boolean[] seen = new boolean[3];
        for (int i = 0; i < 300; i++) {
            float v = MyMath.randomT(3);
            assertEquals((int) v, v, 0f);
            seen[(int) v] = true;
        }
        assertArrayEquals(new boolean[] { true, true, true }, seen);
        float[] c = new float[4];
        MyMath.rgba8888ToFloats(c, 0xff8000ff);
        assertArrayEquals(new float[] { 1f, 128 / 255f, 0f, 1f }, c, 1e-6f);
    }
}
