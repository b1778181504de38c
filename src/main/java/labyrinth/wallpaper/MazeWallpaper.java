/*
 * Live wallpaper service that, each time a renderer is requested, sends an analytics event and
 * returns a GLES2 renderer driven by a fresh WallpaperSceneManager.
 */
package labyrinth.wallpaper;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dalmelix.gles.engine.GLES20Renderer;
import dalmelix.gles.wallpaper.OpenGLES2WallpaperService;

import labyrinth.d3D.maze.MyAnalytics;

public class MazeWallpaper extends OpenGLES2WallpaperService {
    /**
     * Handed to the renderer; it ignores every message it receives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public GLSurfaceView.Renderer getNewRenderer() {
        Tracker t = ((MyAnalytics)getApplication()).getTracker(MyAnalytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("wallpaper")
                .setAction("wallpaper")
                .setLabel("wallpaper")
                .build());

        GLES20Renderer renderer = new GLES20Renderer(this, 10.0f, handler);
        // Each new renderer gets its own scene manager, so no scene state is shared between
        // renderers.
        renderer.setSceneManager(new WallpaperSceneManager());
        return renderer;
    }
}
