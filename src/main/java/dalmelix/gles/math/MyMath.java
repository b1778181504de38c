package dalmelix.gles.math;

import java.util.Random;

/**
 * Small numeric helpers used by the games.
 */
public final class MyMath {
    private static final Random random = new Random();

    private MyMath() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** A whole number in [0, n). */
    public static float randomT(int n) {
        return random.nextInt(n);
    }

    /** Unpacks 0xRRGGBBAA into four floats in [0, 1]. */
    public static void rgba8888ToFloats(float[] out, int rgba) {
        out[0] = ((rgba >>> 24) & 0xff) / 255f;
        out[1] = ((rgba >>> 16) & 0xff) / 255f;
        out[2] = ((rgba >>> 8) & 0xff) / 255f;
        out[3] = (rgba & 0xff) / 255f;
    }
}
