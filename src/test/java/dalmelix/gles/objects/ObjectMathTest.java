package dalmelix.gles.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.ResourceManager;

@RunWith(RobolectricTestRunner.class)
public class ObjectMathTest {

    /** Moves keep position equal to the matrix's translation; rotation and scale stay. */
    @Test
    public void transformsKeepPositionAndMatrixTogether() {
        GLESObject o = new Sprite2D(null, null, new float[] { 0, 0, 1, 1 });
        o.rotateM(90, 0, 0, 1);
        o.scaleM(2, 2, 1);
        o.setPositionI(1, 2, 3);
        o.translateM(1, 0, 0); // local x is world y after the turn, twice as long
        assertArrayEquals(new float[] { 1, 4, 3 }, o.position, 1e-5f);
        o.translateI(1, 0, 0);
        assertArrayEquals(new float[] { 2, 4, 3 }, o.position, 1e-5f);
        ((Sprite2D) o).setGeometriByScaling();
        assertArrayEquals(new float[] { 2, 2, 1 }, o.geometry, 1e-5f);
        assertTrue(o.isCollidePoint(new float[] { 2.9f, 4.9f }));
        assertTrue(!o.isCollidePoint(new float[] { 3f, 4f }));
        assertArrayEquals(new float[] { 2, 4, 3 }, new float[] { o.mObjectMatrix[12], o.mObjectMatrix[13], o.mObjectMatrix[14] }, 1e-5f);
    }

    /** The normal matrix (inverse transpose) keeps normals perpendicular under uneven scale. */
    @Test
    public void normalMatrixKeepsNormalsPerpendicular() {
        GLESObject o = new Sprite2D(null, null, new float[] { 0, 0, 1, 1 });
        Matrix.setLookAtM(o.mMVMatrix, 0, 3, 4, 5, 0, 0, 0, 0, 1, 0);
        Matrix.rotateM(o.mMVMatrix, 0, 30, 1, 1, 0);
        Matrix.scaleM(o.mMVMatrix, 0, 1, 5, 0.5f);
        o.setNormalMatrix();
        float[] n = { 1, 1, 0 }, t = { 1, -1, 2 }; // a surface normal and a tangent of it
        float[] mt = new float[4], nm = new float[3];
        Matrix.multiplyMV(mt, 0, o.mMVMatrix, 0, new float[] { t[0], t[1], t[2], 0 }, 0);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                nm[row] += o.tmpNormalMatrix[col * 3 + row] * n[col];
            }
        }
        assertEquals(0f, nm[0] * mt[0] + nm[1] * mt[1] + nm[2] * mt[2], 1e-4f);
        assertTrue(Math.abs(nm[0]) + Math.abs(nm[1]) + Math.abs(nm[2]) > 0.1f);
    }

    /**
     * The follow camera stands behind the turned player and looks at it: moveForward goes along
     * the view, moveRight along the camera's right, getForward points back to the camera.
     */
    @Test
    public void cameraBehindPlayerAndMovesFollowTheView() {
        Player p = new Player(null, null, null, new ResourceManager(RuntimeEnvironment.getApplication()), "none");
        p.setPositionI(4, 0.5f, 6);
        p.rotateI(90, 0, 1, 0);
        p.rotateI(-30, 0, 1, 0);
        GLESCamera camera = new GLESCamera();
        camera.setToPlayerDistance(3, 2);
        camera.setByPlayerTranslateRotation(p);
        float s = (float) Math.sin(Math.toRadians(60)), c = (float) Math.cos(Math.toRadians(60));
        assertArrayEquals(new float[] { 4 + 3 * s, 2.5f, 6 + 3 * c }, camera.position, 1e-4f);

        float[] before = p.position.clone();
        p.moveForward(0.4f);
        float[] forward = camera.getForward(1), right = camera.getRight(1);
        float[] step = { p.position[0] - before[0], 0, p.position[2] - before[2] };
        // level projections: the step is minus the camera's forward, 0.4 long
        float h = Matrix.length(forward[0], 0, forward[2]);
        assertEquals(-0.4f * forward[0] / h, step[0], 1e-4f);
        assertEquals(-0.4f * forward[2] / h, step[2], 1e-4f);
        p.setMaxMovement(0.25f);
        before = p.position.clone();
        p.moveRight(1f);
        assertEquals(0.25f * right[0], p.position[0] - before[0], 1e-4f);
        assertEquals(0.25f * right[2], p.position[2] - before[2], 1e-4f);
        // the drawn matrix follows position, which the moves changed
        assertEquals(p.position[2], p.actualizeObjectMatrix()[14], 0f);
        // a rolled ball still goes along the world axes (ZigZag's straight runs)
        p.rotateM(70, 1, 0, 1);
        before = p.position.clone();
        p.translateM(0, 0, -0.5f);
        assertArrayEquals(new float[] { before[0], before[1], before[2] - 0.5f }, p.position, 1e-6f);
    }
}
