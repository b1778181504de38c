package dalmelix.gles.game;

import android.opengl.Matrix;

import dalmelix.gles.objects.Player;

/**
 * The view and projection matrices, and the GUI space: an orthographic view of
 * ±glScreenSize[0] (the aspect) by ±1.
 */
public class GLESCamera {
    public float[] glScreenSize = { 1f, 1f };
    public float[] position = { 0f, 0f, 5f };

    private final float[] target = new float[3];
    private final float[] viewMatrix = new float[16];
    private final float[] projectionMatrix = new float[16];
    private final float[] wideProjectionMatrix = new float[16];
    private final float[] guiProjection = new float[16];
    private final float[] guiView = new float[16];
    private float distance = 3f, height = 2f;

    public GLESCamera() {
        Matrix.setIdentityM(guiView, 0);
        setScreenSize(1, 1);
        updateView();
    }

    /** Called by the renderer when the surface size is known. */
    public void setScreenSize(int width, int height) {
        float aspect = height > 0 ? (float) width / height : 1f;
        glScreenSize[0] = aspect;
        glScreenSize[1] = 1f;
        Matrix.perspectiveM(projectionMatrix, 0, 45f, aspect, 0.1f, 100f);
        Matrix.perspectiveM(wideProjectionMatrix, 0, 60f, aspect, 0.1f, 100f);
        Matrix.orthoM(guiProjection, 0, -aspect, aspect, -1f, 1f, -10f, 10f);
    }

    public float[] getViewMatrix() {
        return viewMatrix;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /** A wider projection, for the skyboxes that ask for it. */
    public float[] getWideProjectionMatrix() {
        return wideProjectionMatrix;
    }

    public float[] getGuiProjectionMatrix() {
        return guiProjection;
    }

    public float[] getGuiViewMatrix() {
        return guiView;
    }

    public void setPositionI(float x, float y, float z) {
        position[0] = x;
        position[1] = y;
        position[2] = z;
        updateView();
    }

    public void lookAt(float x, float y, float z) {
        target[0] = x;
        target[1] = y;
        target[2] = z;
        updateView();
    }

    public void setToPlayerDistance(float distance, float height) {
        this.distance = distance;
        this.height = height;
    }

    /** Behind the player along its heading, height above it, looking at it. */
    public void setByPlayerTranslateRotation(Player player) {
        float[] heading = player.getRotationMatrix();
        float[] p = player.position;
        position[0] = p[0] + heading[8] * distance;
        position[1] = p[1] + heading[9] * distance + height;
        position[2] = p[2] + heading[10] * distance;
        target[0] = p[0];
        target[1] = p[1];
        target[2] = p[2];
        updateView();
    }

    /** The camera's right axis, scaled to length. */
    public float[] getRight(float length) {
        return new float[] { viewMatrix[0] * length, viewMatrix[4] * length, viewMatrix[8] * length };
    }

    public float[] getUp(float length) {
        return new float[] { viewMatrix[1] * length, viewMatrix[5] * length, viewMatrix[9] * length };
    }

    /** The axis from the scene toward the camera, scaled to length. */
    public float[] getForward(float length) {
        return new float[] { viewMatrix[2] * length, viewMatrix[6] * length, viewMatrix[10] * length };
    }

    private void updateView() {
        Matrix.setLookAtM(viewMatrix, 0, position[0], position[1], position[2], target[0], target[1], target[2],
                0f, 1f, 0f);
    }
}
