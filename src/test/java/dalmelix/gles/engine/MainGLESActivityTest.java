/*
 * Drives a subclass of MainGLESActivity under Robolectric by calling the renderer's surface and
 * frame callbacks directly, then feeding touch, accelerometer and Back events, and checks what the
 * test scene records. Scene callbacks append to the static log, and the test polls it because
 * queued input is handled on the GL thread rather than the test thread. Manager builds the Scene
 * on the first surface and sends one render command to the activity, which GameActivity records.
 * The single test clears the log first and then runs in order: surface, frames, lost context,
 * touch, sensor, Back.
 */
package dalmelix.gles.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import dalmelix.gles.controllers.Controller;
import dalmelix.gles.controllers.ControllerAccelerometer;
import dalmelix.gles.controllers.GameControllers;
import dalmelix.gles.controllers.SliderActor;
import dalmelix.gles.game.GLESCamera;
import dalmelix.gles.game.GameScene;
import dalmelix.gles.game.ResourceManager;
import dalmelix.gles.game.SceneManager;
import dalmelix.gles.materials.MaterialSprite;
import dalmelix.gles.objects.Sprite2D;

@RunWith(RobolectricTestRunner.class)
public class MainGLESActivityTest {
    /**
     * Static so the nested scene can reach it; it outlives a test run, so the test clears it
     * before anything else.
     */
    static final List<String> log = new ArrayList<>();

    static class Scene extends GameScene implements GameControllers.ControllersListener, SliderActor.SliderActions {
        final List<Float> frames = new ArrayList<>();
        ControllerAccelerometer accelerometer;
        SliderActor slider;
        int drawn;

        Scene(SceneManager manager) {
            super(manager);
        }

        @Override
        public void init(Context context, GLESCamera camera, GameControllers controllers, TextureLoader textureLoader,
                ResourceManager resources, ShaderManager shaders) {
            super.init(context, camera, controllers, textureLoader, resources, shaders);
            // The sprite's draw only counts calls, so the test can see three frames drawn without
            // issuing any GL drawing.
            sceneLayer.add(new Sprite2D(textureLoader.getTexture(0), new MaterialSprite(shaders), new float[] { 0, 0, 1, 1 }) {
                @Override
                public void draw(float[] view, float[] projection, float timer) {
                    drawn++;
                }
            });
            placeControllers();
            // The test logs "down 4" and "up 4" on touch, so type 4 reports touch to this scene;
            // calibrateNext makes the next sensor reading the zero point for later ones.
            accelerometer = (ControllerAccelerometer) controllers.enableController(8, this);
            accelerometer.calibrateNext();
            controllers.enableController(4, this);
            slider = new SliderActor(1f, this);
        }

        @Override
        public void onDrawFrame(float seconds) {
            super.onDrawFrame(seconds);
            frames.add(seconds);
            // The slider reads the controllers once per frame, so a swipe only turns into
            // onSlideRight ("right") after a frame is drawn.
            slider.moveByController(seconds, controllers);
            defaultDraw(seconds);
        }

        @Override
        public void onBackPressed() {
            // The test waits for "back" and then expects the activity to be finishing, so finish
            // must not depend on anything after this call.
            sceneManager.finish();
            log.add("back");
        }

        public void controllerEnable(Controller c) { log.add("down " + c.type); }
        public void controllerDisable(Controller c) { log.add("up " + c.type); }
        public void onSlideLeft() { log.add("left"); }
        public void onSlideRight() { log.add("right"); }
        public void onSlideTop() { }
        public void onSlideBottom() { }
        public void onSlideCancel(float d) { }
        public void onSlideChanges(float d) { }
    }

    static class Manager extends SceneManager {
        @Override
        public GameScene getMainMenu(Context context) {
            textureLoader.createEmptyCubeMapTexture(GLES20.GL_TEXTURE0, Texture.Compression.ETC1);
            currentScene = new Scene(this);
            // The test idles the main looper before expecting [241] in commands, so delivery is
            // not assumed to be synchronous.
            renderer.commandToActivity(241);
            return currentScene;
        }
    }

    public static class GameActivity extends MainGLESActivity {
        final List<Integer> commands = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The test registers an accelerometer sensor before building the activity, so one is
            // present when this flag takes effect.
            enableAccelerometer(true);
            super.onCreate(savedInstanceState);
            setSceneManager(new Manager());
        }

        @Override
        public void onRenderCommand(int command) {
            commands.add(command);
        }
    }

    /** Queued events run on the GL thread; waits until the log holds the entry. */
    private static void await(String entry) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about two seconds, before failing with the
        // log's contents.
        for (int i = 0; i < 200 && !log.contains(entry); i++) {
            Thread.sleep(10);
        }
        assertTrue(log + " lacks " + entry, log.contains(entry));
    }

    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void firstSceneIsBuiltDrawnAndFedInputThroughTheGlThread() throws Exception {
        log.clear();
        // Robolectric provides no sensors here, so the test adds an accelerometer with a 20
        // maximum range, which is the divisor in the readings checked below.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setMaximumRange(20f);
        shadowOf(sensors).addSensor(accelerometer);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        GLES20Renderer renderer = activity.renderer;

        // Called on the test thread with null GL arguments; for 800 x 400 the asserted
        // glScreenSize[0] of 2 equals width over height.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 400);
        Scene scene = (Scene) ReflectionHelpers.getField(renderer, "scene");
        assertEquals(2f, scene.camera.glScreenSize[0], 0f);
        for (int i = 0; i < 3; i++) {
            renderer.onDrawFrame(null);
            // Advancing the shadowed clock by 50 ms between frames makes the third frame's seconds
            // about 0.05.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(3, scene.drawn);
        assertEquals(0.05f, scene.frames.get(2), 0.001f);
        assertEquals(List.of(241), activity.commands);
        // a lost context: the scene's materials get programs of the new one
        int program = scene.sceneLayer.get(0).getMaterial().getProgram();
        // A second onSurfaceCreated stands for a lost GL context; the material must end up with a
        // different program.
        renderer.onSurfaceCreated(null, null);
        assertNotEquals(program, scene.sceneLayer.get(0).getMaterial().getProgram());

        // a tap on the right half: touch controller down, right stick pushed, swipe to the right
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 200));
        await("down 4");
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 780, 150));
        Controller stick = scene.controllers.getControllerByType(2);
        // The move is handled on the GL thread, so the test polls until the stick reports movement
        // and then draws one frame for the slider to read it.
        for (int i = 0; i < 200 && stick.getMovementX() == 0f; i++) {
            Thread.sleep(10);
        }
        renderer.onDrawFrame(null);
        assertTrue(stick.isEnable() && Math.abs(stick.getMovementX() - 5.6f) < 1e-5f && stick.getMovementY() == 1f);
        assertTrue(log.contains("right"));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 780, 150));
        await("up 4");

        // the first reading calibrates, the next is relative to it: tipping forward drives forward
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 5, 0, 8 }).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3, 1, 8 }).build());
        float[] values = new float[3];
        for (int i = 0; i < 200 && values[0] == 0f; i++) {
            Thread.sleep(10);
            scene.accelerometer.getValues(values);
        }
        assertEquals(2f / 20f, values[0], 1e-4f);
        assertEquals(1f / 20f, values[1], 1e-4f);

        // Back reaches the scene; its finish ends the activity
        activity.onBackPressed();
        await("back");
        // Idling the main looper lets the finish requested from the scene reach the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
