/*
 * Routes touch and sensor input to four controllers: a finger going down presses the touch
 * controller and, if that half's stick is placed and free, the left or right stick; moves drag
 * whichever controllers hold that pointer, and lifting releases them. Only the touch controller's
 * press and release are reported, to the listeners registered for type 4; the sticks and the
 * accelerometer are polled.
 */
package dalmelix.gles.controllers;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * The scene's input: the sticks (1, 2), touch (4) and the accelerometer (8). Fed on the GL
 * thread by the renderer; listeners hear touch-down (controllerEnable) and release
 * (controllerDisable) of the controllers they enabled.
 */
public class GameControllers {
    public interface ControllersListener {
        void controllerEnable(Controller controller);

        void controllerDisable(Controller controller);
    }

    private static class Registration {
        final int type;
        final ControllersListener listener;

        Registration(int type, ControllersListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    private final Controller stickLeft = new Controller(1);
    private final Controller stickRight = new Controller(2);
    private final Controller touch = new Controller(4);
    private final ControllerAccelerometer accelerometer;
    private final ArrayList<Registration> listeners = new ArrayList<>();
    /**
     * Start at 1 so glX and glY do not divide by zero before the first setScreenSize.
     */
    private int width = 1, height = 1;
    /**
     * Kept by reference, so later changes to the caller's array reach the conversions.
     */
    private float[] glScreenSize = { 1f, 1f };

    public GameControllers(float accelerometerMaxRange) {
        accelerometer = new ControllerAccelerometer(accelerometerMaxRange);
    }

    public void setScreenSize(int width, int height, float[] glScreenSize) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.glScreenSize = glScreenSize;
    }

    public Controller getControllerByType(int type) {
        switch (type) {
            case 1: return stickLeft;
            case 2: return stickRight;
            case 4: return touch;
            case 8: return accelerometer;
            default: return null;
        }
    }

    /** Places the controller and, when listener is not null, registers it for that type. */
    public Controller enableController(int type, ControllersListener listener) {
        Controller controller = getControllerByType(type);
        // A type other than 1, 2, 4 or 8 gets null here and throws NullPointerException;
        // registering the same listener twice makes it hear each event twice.
        controller.placed = true;
        if (listener != null) {
            listeners.add(new Registration(type, listener));
        }
        return controller;
    }

    /** Drops the listener's registrations. */
    public void removeListener(ControllersListener listener) {
        // Walks backward so removing an entry does not shift the next one past the index.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).listener == listener) {
                listeners.remove(i);
            }
        }
    }

    public void onSensorValues(float[] values) {
        // Readings are dropped until the accelerometer is placed through enableController(8, ...).
        if (accelerometer.placed) {
            accelerometer.onSensorValues(values);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                press(event.getPointerId(index), glX(event.getX(index)), glY(event.getY(index)));
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++) {
                    // One pointer can drive the touch controller and a stick at once, so each is
                    // checked.
                    for (Controller c : new Controller[] { touch, stickLeft, stickRight }) {
                        if (c.enable && c.pointerId == event.getPointerId(i)) {
                            c.drag(glX(event.getX(i)), glY(event.getY(i)));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel passes -2, which releases every held controller whatever its pointer.
                release(action == MotionEvent.ACTION_CANCEL ? -2 : event.getPointerId(index));
                break;
            default:
                break;
        }
    }

    /**
     * Every finger that goes down is a tap: the touch controller follows the newest one, the
     * press it held before is released first.
     */
    private void press(int pointer, float x, float y) {
        // glX is 0 at the screen's centre, so negative x is the left half.
        Controller stick = x < 0 ? stickLeft : stickRight;
        if (stick.placed && !stick.enable) {
            stick.press(pointer, x, y);
        }
        // The previous touch is released and reported first, so a listener sees disable before
        // enable when a second finger goes down.
        if (touch.enable) {
            touch.release();
            notify(touch, false);
        }
        touch.press(pointer, x, y);
        notify(touch, true);
    }

    private void release(int pointer) {
        for (Controller stick : new Controller[] { stickLeft, stickRight }) {
            if (stick.enable && (pointer == -2 || stick.pointerId == pointer)) {
                stick.release();
            }
        }
        if (touch.enable && (pointer == -2 || touch.pointerId == pointer)) {
            touch.release();
            notify(touch, false);
        }
    }

    private void notify(Controller controller, boolean enable) {
        // Iterates a copy, so a listener may remove itself inside the callback.
        for (Registration r : new ArrayList<>(listeners)) {
            if (r.type == controller.type) {
                if (enable) {
                    r.listener.controllerEnable(controller);
                } else {
                    r.listener.controllerDisable(controller);
                }
            }
        }
    }

    /** Screen pixels to GUI units: x in ±glScreenSize[0], y in ±glScreenSize[1] upward. */
    private float glX(float x) {
        // Example: width 1080 and x 270 give (0.25 * 2 - 1) = -0.5 times glScreenSize[0].
        return (x / width * 2f - 1f) * glScreenSize[0];
    }

    private float glY(float y) {
        // Flipped because screen y grows downward: y 0 gives +glScreenSize[1], y equal to height
        // gives its negative.
        return (1f - y / height * 2f) * glScreenSize[1];
    }
}
