/*
 * Drives the shake detector with fake accelerometer readings through Robolectric's shadow sensor
 * manager and counts the two listener callbacks. The readings go in order: rest, a shake, a repeat
 * too soon, a pause, then three shakes 300 ms apart. Registering and unregistering are each done
 * twice, and the counts show each reading is handled at most once and none after unregistering.
 */
package daily.horoscope.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShakeDetectorTest {
    /**
     * Index 0 counts onShake and index 1 counts onShakeOpen; an array field lets the anonymous
     * listener update them.
     */
    private final int[] counts = new int[2];

    private void reading(SensorManager sensors, float g) {
        Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[]{g * SensorManager.GRAVITY_EARTH, 0, 0}).build());
    }

    @Test
    public void threeShakesInARowOpenOnceAndAPauseStartsTheCountAgain() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The shadow manager has no accelerometer until one is added, and getDefaultSensor would
        // give null without it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeDetector detector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                counts[0]++;
            }

            @Override
            public void onShakeOpen() {
                counts[1]++;
            }
        });
        detector.register(sensors);
        detector.register(sensors);

        reading(sensors, 1f);           // at rest: no shake
        reading(sensors, 3f);
        reading(sensors, 3f);           // same shake, too soon
        SystemClock.sleep(1500);        // a pause starts the count again
        for (int i = 0; i < 3; i++) {
            SystemClock.sleep(300);
            reading(sensors, 3f);
        }
        // 4 = the first 3f reading plus the three after the pause; the too-soon repeat is not
        // counted.
        assertEquals(4, counts[0]);
        assertEquals(1, counts[1]);

        detector.unregister();
        detector.unregister();
        reading(sensors, 3f);
        assertEquals(4, counts[0]);
    }
}
