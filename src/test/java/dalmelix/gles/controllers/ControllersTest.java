/*
 * Feeds built MotionEvents with several pointers, and sensor readings, into GameControllers and
 * checks what the enabled controllers and callbacks receive. Controllers are switched on by type
 * number: the tests use 1 and 2 as the two sticks, 4 for taps and 8 for the accelerometer, and a
 * SliderActor reads type 4 each frame to turn drags into swipes. touch() encodes the pointer index
 * into the action and takes each point as x, y and pointer id. With the 800 by 400 screen set
 * before each test, pixel (0,0) is GUI (-2, 1) and pixel (800,400) is (2, -1).
 */
package dalmelix.gles.controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A screen of 800 x 400 pixels: GUI units x in ±2, y in ±1 upward. */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest {
    private final List<String> log = new ArrayList<>();
    private GameControllers controllers;

    /**
     * Logs each type-4 press with its GUI point and each release by type.
     */
    private final GameControllers.ControllersListener listener = new GameControllers.ControllersListener() {
        public void controllerEnable(Controller c) {
            log.add("down " + c.type + " " + c.getGlPositions()[0] + "," + c.getGlPositions()[1]);
        }

        public void controllerDisable(Controller c) {
            log.add("up " + c.type);
        }
    };

    /**
     * Logs the swipe direction or the event name; cancel also carries its distance.
     */
    private final SliderActor.SliderActions actions = new SliderActor.SliderActions() {
        public void onSlideLeft() { log.add("left"); }
        public void onSlideRight() { log.add("right"); }
        public void onSlideTop() { log.add("top"); }
        public void onSlideBottom() { log.add("bottom"); }
        public void onSlideCancel(float d) { log.add("cancel " + d); }
        public void onSlideChanges(float d) { log.add("changes"); }
    };

    @Before
    public void screen() {
        controllers = new GameControllers(20f);
        controllers.setScreenSize(800, 400, new float[] { 2f, 1f });
    }

    private void touch(int action, int index, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // The third value of each point is its pointer id, kept apart from its index in the
            // event.
            props[i].id = (int) points[i][2];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Android packs the pointer index above ACTION_POINTER_INDEX_SHIFT, so POINTER_DOWN and
        // POINTER_UP name which finger changed.
        int masked = action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Times, meta and button state, device, edge flags, source and flags are all 0; only the x
        // and y precisions are 1.
        controllers.onTouchEvent(MotionEvent.obtain(0, 0, masked, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Each thumb drives the stick of its half; the deflection is the drag, 1 an eighth of the screen. */
    @Test
    public void dragsBecomeStickValuesOfTheirHalf() {
        controllers.enableController(1, null);
        controllers.enableController(2, null);
        Controller left = controllers.getControllerByType(1), right = controllers.getControllerByType(2);
        // Pointer 7 goes down in the left half and pointer 9 in the right, each taking that half's
        // stick.
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 100, 300, 7 });
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, new float[] { 100, 300, 7 }, new float[] { 700, 200, 9 });
        // The left finger moves 50 pixels right and 50 up, which reads as (1, 1), since 50 pixels
        // is one unit and up counts positive; the right finger moves 100 pixels left, giving -2.
        touch(MotionEvent.ACTION_MOVE, 0, new float[] { 150, 250, 7 }, new float[] { 600, 200, 9 });
        assertTrue(left.isEnable() && right.isEnable());
        assertEquals(1f, left.getMovementX(), 1e-5f);
        assertEquals(1f, left.getMovementY(), 1e-5f); // up the screen is forward
        assertEquals(-2f, right.getMovementX(), 1e-5f);
        assertEquals(0f, right.getMovementY(), 1e-5f);

        // Lifting index 0 releases only pointer 7, so the left stick drops to zero while the right
        // holds; CANCEL then releases the right one too.
        touch(MotionEvent.ACTION_POINTER_UP, 0, new float[] { 150, 250, 7 }, new float[] { 600, 200, 9 });
        assertFalse(left.isEnable());
        assertEquals(0f, left.getMovementX(), 0f);
        assertTrue(right.isEnable());
        touch(MotionEvent.ACTION_CANCEL, 0, new float[] { 600, 200, 9 });
        assertFalse(right.isEnable());
        assertEquals(0f, right.getMovementX(), 0f);
    }

    /** A tap reaches the type-4 listeners at its GUI point; each new finger is a new tap. */
    @Test
    public void tapsReachTouchListenersOnly() {
        controllers.enableController(4, listener);
        controllers.enableController(8, listener);
        // Pixel (600,300) maps to (600 / 800 * 4 - 2, 1 - 300 / 400 * 2) = (1, -0.5); the type-8
        // controller never logs from touches.
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 0, 0, 0 });
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, new float[] { 0, 0, 0 }, new float[] { 600, 300, 1 });
        touch(MotionEvent.ACTION_POINTER_UP, 0, new float[] { 0, 0, 0 }, new float[] { 600, 300, 1 });
        touch(MotionEvent.ACTION_UP, 0, new float[] { 600, 300, 1 });
        assertEquals(List.of("down 4 -2.0,1.0", "up 4", "down 4 1.0,-0.5", "up 4"), log);

        controllers.removeListener(listener);
        // After removeListener the press logs nothing, and no stick comes on, since only types 4
        // and 8 were enabled.
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 400, 200, 0 });
        assertEquals(4, log.size());
        assertFalse(controllers.getControllerByType(1).isEnable()); // sticks not placed
    }

    /** The accelerometer reads relative to its calibration, per range and sensitivity. */
    @Test
    public void accelerometerValuesReachControllerEight() {
        ControllerAccelerometer a = (ControllerAccelerometer) controllers.enableController(8, listener);
        // The controller stays off until a sensor reading arrives.
        assertFalse(a.isEnable());
        a.setSensitivity(0.5f);
        // calibrateNext takes the next reading, (1,2,9), as zero; the second differs by (-5, 5, 0)
        // and reads as (0.5, 0.5, 0) at sensitivity 0.5.
        a.calibrateNext();
        controllers.onSensorValues(new float[] { 1, 2, 9 });
        controllers.onSensorValues(new float[] { -4, 7, 9 });
        assertTrue(a.isEnable());
        float[] v = new float[3];
        a.getValues(v);
        // top edge away (x falls) drives forward, right edge down (y rises) drives right
        assertArrayEquals(new float[] { 0.5f, 0.5f, 0f }, v, 1e-6f);
        // calibrate makes the current reading the new zero, so every value drops to 0.
        a.calibrate();
        a.getValues(v);
        assertArrayEquals(new float[] { 0f, 0f, 0f }, v, 0f);
        assertTrue(log.isEmpty());
    }

    /** A drag past the threshold is one swipe by its larger axis; a short one is cancelled. */
    @Test
    public void swipesReachSliderActions() {
        controllers.enableController(4, null);
        // With a threshold of 1 GUI unit, the first move of 250 pixels left is 1.25 units, so the
        // next frame reports left.
        SliderActor slider = new SliderActor(1f, actions);
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 600, 200, 0 });
        touch(MotionEvent.ACTION_MOVE, 0, new float[] { 350, 180, 0 }); // 1.25 left in one frame
        slider.moveByController(0.016f, controllers);
        touch(MotionEvent.ACTION_MOVE, 0, new float[] { 100, 180, 0 });
        // Going further in the same press adds no second swipe.
        slider.moveByController(0.016f, controllers);
        // a new press between two frames is a new swipe, from where it went down
        touch(MotionEvent.ACTION_UP, 0, new float[] { 100, 180, 0 });
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 400, 300, 0 });
        // From (400,300) to (420,50) is 0.1 right and 1.25 up, so the larger axis gives top; the
        // frame after the release adds nothing.
        touch(MotionEvent.ACTION_MOVE, 0, new float[] { 420, 50, 0 });
        slider.moveByController(0.016f, controllers);
        touch(MotionEvent.ACTION_UP, 0, new float[] { 420, 50, 0 });
        slider.moveByController(0.016f, controllers);
        assertEquals(List.of("left", "top"), log);

        // A press moved 50 pixels down is 0.25 units, under the threshold: the slider reports
        // changes while it moves and cancel with -0.25 on release.
        touch(MotionEvent.ACTION_DOWN, 0, new float[] { 400, 100, 0 });
        slider.moveByController(0.016f, controllers);
        touch(MotionEvent.ACTION_MOVE, 0, new float[] { 400, 150, 0 });
        slider.moveByController(0.016f, controllers);
        touch(MotionEvent.ACTION_UP, 0, new float[] { 400, 150, 0 });
        slider.moveByController(0.016f, controllers);
        assertEquals(List.of("left", "top", "changes", "cancel -0.25"), log);
    }
}
