package home.view.shake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import common.util.LenjoyLog;

/**
 * 摇一摇的画面：监听加速度传感器，摇动时晃动手机图案。
 * 摇动开始时回调 startShake，停止摇动后注销监听并回调 beginStop、onStop（均不在 UI 线程）。
 */
public class GameView extends View implements SensorEventListener {
	private static final String TAG = "GameView";
	/** 超过此加速度（重力的倍数）算作摇动 */
	private static final float SHAKE_THRESHOLD = 1.8f;
	/** 多久没有摇动算作停止 */
	private static final long STOP_DELAY = 600;

	public interface GameListener {
		void startShake();

		void onStop();

		void beginStop();
	}

	private SensorManager sensorManager;
	private GameListener listener;
	private boolean registered;
	private volatile boolean shaking;
	private volatile long lastShakeTime;
	private float offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GameView(Context context) {
		this(context, null);
	}

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	public void registerListener() {
		if (registered || sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			LenjoyLog.e(TAG, "no accelerometer");
			return;
		}
		registered = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void unRegisterListener() {
		if (registered && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		registered = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g < SHAKE_THRESHOLD) {
			return;
		}
		lastShakeTime = System.currentTimeMillis();
		offset = x;
		postInvalidate();
		if (!shaking) {
			shaking = true;
			if (listener != null) {
				listener.startShake();
			}
			new Thread(new StopWatcher()).start();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 等到停止摇动，结束本次摇一摇 */
	class StopWatcher implements Runnable {
		@Override
		public void run() {
			while (System.currentTimeMillis() - lastShakeTime < STOP_DELAY) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
			unRegisterListener();
			shaking = false;
			offset = 0;
			postInvalidate();
			if (listener != null) {
				listener.beginStop();
				listener.onStop();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		float dx = Math.max(-w / 8f, Math.min(w / 8f, offset * 4));
		paint.setColor(Color.parseColor("#FF7E57C2"));
		canvas.drawRoundRect(w / 2f - w / 6f + dx, h / 4f, w / 2f + w / 6f + dx, h * 3 / 4f, 16, 16, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(36);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("摇一摇", w / 2f + dx, h / 2f, paint);
	}
}
