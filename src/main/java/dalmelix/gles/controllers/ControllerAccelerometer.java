package dalmelix.gles.controllers;

import android.hardware.SensorManager;

/**
 * The accelerometer as a controller. Values are relative to the calibration, as a fraction of
 * the sensor's range divided by the sensitivity: [0] forward, [1] right.
 */
public class ControllerAccelerometer extends Controller {
    private final float maxRange;
    private float sensitivity = 1f;
    private final float[] raw = new float[3];
    private final float[] zero = new float[3];
    private boolean calibrateNext;

    public ControllerAccelerometer(float maxRange) {
        super(8);
        this.maxRange = maxRange > 0f ? maxRange : 2f * SensorManager.GRAVITY_EARTH;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    /** The current reading becomes zero. */
    public void calibrate() {
        System.arraycopy(raw, 0, zero, 0, 3);
    }

    /** The next reading becomes zero. */
    public void calibrateNext() {
        calibrateNext = true;
    }

    void onSensorValues(float[] values) {
        System.arraycopy(values, 0, raw, 0, 3);
        if (calibrateNext) {
            calibrateNext = false;
            calibrate();
        }
        enable = true;
    }

    public void getValues(float[] out) {
        float scale = 1f / (maxRange * sensitivity);
        // landscape: tipping the top edge away is forward, lowering the right edge is right
        out[0] = -(raw[0] - zero[0]) * scale;
        out[1] = (raw[1] - zero[1]) * scale;
        out[2] = (raw[2] - zero[2]) * scale;
    }
}
