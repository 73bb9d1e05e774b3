package daily.horoscope.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer. Each shake calls onShake; three shakes in a row, each within a
 * second of the last, call onShakeOpen once.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();

        void onShakeOpen();
    }

    /** Acceleration, in g, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /** Readings this soon after a shake belong to the same shake. */
    private static final long SHAKE_SLOP_MS = 250;
    /** A longer pause starts the count again. */
    private static final long SHAKE_RESET_MS = 1000;
    private static final int SHAKES_TO_OPEN = 3;

    private final OnShakeListener listener;
    private SensorManager sensorManager;
    private long lastShakeTime;
    private int shakeCount;

    public ShakeDetector(OnShakeListener listener) {
        this.listener = listener;
    }

    public void register(SensorManager manager) {
        if (sensorManager != null || manager == null) {
            return;
        }
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Registered from the main thread, so events arrive on the main thread.
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            sensorManager = manager;
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        shakeCount = 0;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        if (Math.sqrt(x * x + y * y + z * z) < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (shakeCount > 0 && now - lastShakeTime < SHAKE_SLOP_MS) {
            return;
        }
        if (now - lastShakeTime > SHAKE_RESET_MS) {
            shakeCount = 0;
        }
        lastShakeTime = now;
        shakeCount++;
        listener.onShake();
        if (shakeCount == SHAKES_TO_OPEN) {
            shakeCount = 0;
            listener.onShakeOpen();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
