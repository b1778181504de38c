package dalmelix.gles.engine;

import android.opengl.GLSurfaceView;
import android.os.Bundle;

import dalmelix.gles.game.SceneManager;

/**
 * The game's GL screen: a full-screen GLSurfaceView drawn by GLES20Renderer. A subclass picks
 * the accelerometer before onCreate, hands its scene manager after it, and gets the renderer's
 * command codes in onRenderCommand.
 */
public class MainGLESActivity extends LayoutGLESActivity {

    /** Called before super.onCreate; the sensor is set up there. */
    protected void enableAccelerometer(boolean on) {
        useSensor = on;
    }

    /** Called after super.onCreate, before the GL thread asks for the first scene. */
    protected void setSceneManager(SceneManager sceneManager) {
        renderer.setSceneManager(sceneManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GLSurfaceView view = new GLSurfaceView(this);
        initGl(view);
        setContentView(view);
    }

    @Override
    public void onCustomMessage(int messageId) {
        onRenderCommand(messageId);
    }

    /** A command code the scenes sent through GLES20Renderer.commandToActivity. */
    public void onRenderCommand(int command) {
    }
}
