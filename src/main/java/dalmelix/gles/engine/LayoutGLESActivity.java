/*
 * Hosts a GLSurfaceView in render-when-dirty mode and paces frames from a main-thread Handler
 * loop: scheduleRender posts frameTick and requests one render, and frameTick calls scheduleRender
 * again, so frames keep coming until paused is set. Touch, back and accelerometer input reach the
 * renderer on the GL thread through queueEvent. The renderer answers through messageHandler, which
 * can end the activity, pause it, or pass other ids to onCustomMessage. A subclass must set
 * useSensor and then call initGl before onResume runs, because the lifecycle methods use glView.
 */
package dalmelix.gles.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import android.view.InputEvent;

public class LayoutGLESActivity extends Activity implements SensorEventListener {
	/**
	 * Created on the main thread, so frameTick and its render requests run there.
	 */
	private Handler handler = new Handler();

	private GLSurfaceView glView;
	protected GLES20Renderer renderer;
	private Boolean paused = false;
	private int fps = 60;

	protected boolean useSensor = false;
	private Sensor accelerometer;
	private SensorManager sensorManager;

	public LayoutGLESActivity() {
		super();
	}

	/**
	 * Removing the pending tick first keeps at most one tick queued; without it, each onResume
	 * would start another loop and multiply the frame rate. The delay uses integer division, so
	 * fps 60 gives 1000 / 60 = 16 ms.
	 */
	void scheduleRender() {
		handler.removeCallbacks(frameTick);

		if (!paused) {
			handler.postDelayed(frameTick, 1000 / fps);
			glView.requestRender();
		}
	}

	/**
	 * Receives renderer messages on this thread's looper, so finish() and glView.onPause() run on
	 * the UI thread and not on the GL thread.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GLES20Renderer.FINISH:
				paused = true;
				finish();
				break;
			// Id 2 stops rendering and the sensor without finishing. The tick that is already
			// queued still fires once, but scheduleRender then sees paused and posts nothing.
			case 2:
				paused = true;
				glView.onPause();

				if (sensorManager != null) {
					sensorManager.unregisterListener(LayoutGLESActivity.this);
				}

				break;
			default:
				onCustomMessage(msg.what);
				break;
			}
		}
	};

	private final Runnable frameTick = new Runnable() {

		public void run() {
			// render a frame
			scheduleRender();
		}

	};

	public void initGl(GLSurfaceView view) {
		glView = view;

		// Keeps the EGL context, and so the renderer's GL objects, across onPause and onResume.
		glView.setPreserveEGLContextOnPause(true);

		glView.getHolder().setFormat(PixelFormat.RGBA_8888);

		glView.setEGLContextClientVersion(2);

		EglConfigChooser eglChooser = new EglConfigChooser();
		glView.setEGLConfigChooser(eglChooser);
		if (PixelFormat.RGBA_8888 != eglChooser.getPixelFormat()) {
			glView.getHolder().setFormat(PixelFormat.RGBA_8888);
		}
		// Stays 0 when the accelerometer is off; the renderer receives it either way.
		float maxRange = 0.0f;
		if (useSensor) {
			// Sensor
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			maxRange = accelerometer.getMaximumRange();
		}

		renderer = new GLES20Renderer(this, maxRange, messageHandler);
		glView.setRenderer(renderer);

		// Frames are drawn only on requestRender, so the Handler loop alone sets the frame rate.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void onPause() {
		super.onPause();
		glView.onPause();
		paused = true;
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	protected void onResume() {
		super.onResume();
		if (sensorManager != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}

		glView.onResume();
		paused = false;

		// Runs after paused is cleared, otherwise scheduleRender would not post the next tick.
		scheduleRender();
	}

	public void onSensorChanged(SensorEvent event) {

		event.sensor.getMaximumRange();

		// The values are handed over on the GL thread, so only that thread touches renderer state.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			this.glView.queueEvent(new Runnable() {
				public void run() {
					renderer.onSensorValues(event.values);
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = true;
	}

	/**
	 * Hook for subclasses, reached for every message id other than FINISH and 2.
	 */
	public void onCustomMessage(int messageId) {

	}

	/**
	 * Unlike the other input paths, this calls the renderer directly on the caller's thread.
	 */
	public void forwardEvent(InputEvent ev) {
		renderer.onInputEvent(ev);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	public void onBackPressed() {

		this.glView.queueEvent(new Runnable() {
			public void run() {
				renderer.onBackPressed();
			}
		});
	}

	protected void onStart() {
		super.onStart();

	};

	public boolean onTouchEvent(final MotionEvent event) {
		// The system recycles the event when this returns, so the GL thread gets a copy.
		final MotionEvent copy = MotionEvent.obtain(event);
		this.glView.queueEvent(new Runnable() {
			public void run() {
				renderer.onTouchEvent(copy);
				copy.recycle();
			}
		});
		// Returning true consumes every touch, including moves and releases.
		return true;
	}

}
