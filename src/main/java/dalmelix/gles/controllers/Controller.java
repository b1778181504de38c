package dalmelix.gles.controllers;

/**
 * One input source: 1 and 2 the on-screen sticks (left and right half of the screen), 4 touch,
 * 8 the accelerometer. Positions are in GUI GL units.
 */
public class Controller {
    public int type;

    protected boolean placed;
    protected boolean enable;
    protected final float[] glPositions = new float[2];
    protected final float[] origin = new float[2];
    protected float movementX, movementY;
    int pointerId = -1;
    /** Counts the presses, so a poller sees a new one even when no frame fell between them. */
    int presses;

    public Controller(int type) {
        this.type = type;
    }

    public float[] getGlPositions() {
        return glPositions;
    }

    public float getMovementX() {
        return movementX;
    }

    public float getMovementY() {
        return movementY;
    }

    /** Placed and in use (touched, or reading the sensor). */
    public boolean isEnable() {
        return placed && enable;
    }

    void press(int pointer, float x, float y) {
        presses++;
        pointerId = pointer;
        enable = true;
        glPositions[0] = origin[0] = x;
        glPositions[1] = origin[1] = y;
        movementX = 0f;
        movementY = 0f;
    }

    /**
     * A stick's deflection is the drag from where it was pressed, 1 at a quarter GUI unit (an
     * eighth of the screen height), unbounded: the players clamp it to their own limits
     * (MazePlayer's move at 3.5, turn at 42).
     */
    void drag(float x, float y) {
        glPositions[0] = x;
        glPositions[1] = y;
        movementX = (x - origin[0]) * 4f;
        movementY = (y - origin[1]) * 4f;
    }

    void release() {
        pointerId = -1;
        enable = false;
        movementX = 0f;
        movementY = 0f;
    }
}
