/*
 * Chooses the surface config: tries 8-bit RGBA, then RGB565 without alpha, both with a 16-bit
 * depth buffer and ES 2 rendering, and records the matching PixelFormat for getPixelFormat.
 */
package dalmelix.gles.engine;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an ES 2 config with RGBA8888 and a 16-bit depth buffer, else RGB565, and remembers the
 * PixelFormat it chose.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private int pixelFormat = PixelFormat.RGBA_8888;

    public int getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = choose(egl, display, 8, 8, 8, 8);
        if (config == null) {
            config = choose(egl, display, 5, 6, 5, 0);
            // Set whenever the 8-bit request fails; when the fallback fails too, the throw below
            // ends the call.
            pixelFormat = PixelFormat.RGB_565;
        }
        if (config == null) {
            throw new IllegalArgumentException("no EGL config for OpenGL ES 2");
        }
        return config;
    }

    private static EGLConfig choose(EGL10 egl, EGLDisplay display, int r, int g, int b, int a) {
        int[] attributes = { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g, EGL10.EGL_BLUE_SIZE, b,
                EGL10.EGL_ALPHA_SIZE, a, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE,
                EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first match is kept; EGL treats the sizes as minimums, so the config may have
        // more bits than asked.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }
}
