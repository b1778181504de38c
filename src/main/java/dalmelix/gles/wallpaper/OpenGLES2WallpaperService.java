/*
 * Gives each wallpaper engine a GLSurfaceView that renders into the engine's own surface holder
 * instead of a window. The view gets an OpenGL ES 2 context that is kept across pauses and a
 * renderer from getNewRenderer. Visibility changes pause and resume its render thread. Touches
 * reach the renderer only when it is a GLES20Renderer, and they run on the GL thread. Engine
 * destruction ends the view's render thread.
 */
package dalmelix.gles.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import dalmelix.gles.engine.GLES20Renderer;

/**
 * A live wallpaper drawn with OpenGL ES 2 by the renderer the subclass makes. Touches go to the
 * renderer on its GL thread; drawing pauses while the wallpaper is hidden.
 */
public abstract class OpenGLES2WallpaperService extends WallpaperService {

    /**
     * Called once in each engine's onCreate, so every engine gets a renderer instance of its own.
     */
    public abstract GLSurfaceView.Renderer getNewRenderer();

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        /** A GLSurfaceView that draws on the wallpaper's surface. */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // The GLSurfaceView constructor and its EGL setup ask getHolder for the surface,
                // so returning the engine's holder makes it render onto the wallpaper surface.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // This view is never attached to a window, so the engine calls the detach handling
                // itself to stop the render thread.
                super.onDetachedFromWindow();
            }
        }

        private WallpaperGLSurfaceView glView;
        private GLSurfaceView.Renderer renderer;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            glView = new WallpaperGLSurfaceView(OpenGLES2WallpaperService.this);
            // GLSurfaceView requires the client version to be set before setRenderer.
            glView.setEGLContextClientVersion(2);
            glView.setPreserveEGLContextOnPause(true);
            renderer = getNewRenderer();
            // setRenderer starts the render thread, so every setting above must come first.
            glView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glView.onResume();
            } else {
                // Pausing while hidden stops drawing frames nobody sees.
                glView.onPause();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Other renderer types get no touches.
            if (renderer instanceof GLES20Renderer) {
                // The system may reuse the event once this method returns, so a copy crosses to
                // the GL thread and is recycled there after use.
                final MotionEvent copy = MotionEvent.obtain(event);
                glView.queueEvent(new Runnable() {
                    public void run() {
                        ((GLES20Renderer) renderer).onTouchEvent(copy);
                        copy.recycle();
                    }
                });
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glView.onDestroy();
        }
    }
}
