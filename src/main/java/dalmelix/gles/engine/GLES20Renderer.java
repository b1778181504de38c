package dalmelix.gles.engine;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.game.SceneManager;

/**
 * Draws the scene manager's current scene on the GL thread. Command codes go to the activity's
 * Handler: 1 finishes it, any other code is the activity's own.
 */
public class GLES20Renderer implements GLSurfaceView.Renderer {
    /** The Handler code that finishes the activity. */
    public static final int FINISH = 1;
    /** Longest frame passed to a scene, in seconds, so a stall does not jump the games. */
    private static final float MAX_FRAME = 0.1f;

    private final Context context;
    private final float accelerometerMaxRange;
    private final Handler toActivity;

    private SceneManager sceneManager;
    private GameScene scene;
    private ShaderManager shaders;
    private TextureLoader textureLoader;
    private ResourceManager resources;
    private GLESCamera camera;
    private GameControllers controllers;
    private long lastFrameNanos;

    public GLES20Renderer(Context context, float accelerometerMaxRange, Handler toActivity) {
        this.context = context;
        this.accelerometerMaxRange = accelerometerMaxRange;
        this.toActivity = toActivity;
    }

    public void setSceneManager(SceneManager sceneManager) {
        this.sceneManager = sceneManager;
        sceneManager.renderer = this;
    }

    /** Initialises the scene at once and draws it from the next frame on. */
    public void setScene(GameScene newScene) {
        newScene.init(context, camera, controllers, textureLoader, resources, shaders);
        scene = newScene;
    }

    public void commandToActivity(int code) {
        toActivity.sendEmptyMessage(code);
    }

    public void sceneFinish() {
        toActivity.sendEmptyMessage(FINISH);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // the sky is drawn at the far plane, depth 1
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (shaders == null) {
            shaders = new ShaderManager(context);
            textureLoader = new TextureLoader(context);
            resources = new ResourceManager(context);
            camera = new GLESCamera();
            controllers = new GameControllers(accelerometerMaxRange);
        } else {
            // a new context: the old programs, textures and buffers are gone
            shaders.rebuild();
            textureLoader.reload();
            resources.reload();
        }
        lastFrameNanos = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        camera.setScreenSize(width, height);
        controllers.setScreenSize(width, height, camera.glScreenSize);
        if (scene == null && sceneManager != null) {
            sceneManager.textureLoader = textureLoader;
            setScene(sceneManager.getMainMenu(context));
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.elapsedRealtimeNanos();
        float seconds = lastFrameNanos == 0 ? 0f : Math.min(MAX_FRAME, (now - lastFrameNanos) / 1e9f);
        lastFrameNanos = now;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (scene != null) {
            scene.onDrawFrame(seconds);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (controllers != null) {
            controllers.onTouchEvent(event);
        }
    }

    public void onSensorValues(float[] values) {
        if (controllers != null) {
            controllers.onSensorValues(values);
        }
    }

    public void onBackPressed() {
        if (sceneManager != null && scene != null) {
            sceneManager.onBackPressed();
        }
    }

    /** A touch goes to the controllers, a released Back key to onBackPressed. */
    public void onInputEvent(InputEvent event) {
        if (event instanceof MotionEvent) {
            onTouchEvent((MotionEvent) event);
        } else if (event instanceof KeyEvent && ((KeyEvent) event).getKeyCode() == KeyEvent.KEYCODE_BACK
                && ((KeyEvent) event).getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
        }
    }
}
