/*
 * Stands in for the device's sensors in tests. add registers a fake sensor of a type with the
 * shadow sensor manager. run alternates bursts of events with real 100 ms sleeps and a drain of
 * the main looper, so the activity's timer can act between bursts. A null sensor or reading sends
 * nothing, which is how tests stand for a missing sensor or a pause with no input.
 */
package ru.ElraLin.Compass;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The device's side: its sensors report readings while the app's 100 ms updates run. */
final class Readings {
	private Readings() { }

	/** Gives the device a sensor of the type. */
	static Sensor add(SensorManager sensorManager, int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		// Registered, the sensor is one the activity can look up by type.
		shadowOf(sensorManager).addSensor(sensor);
		return sensor;
	}

	/** Half a second: each tick, each sensor given a reading reports it 30 times. */
	static void run(SensorManager sensorManager, Sensor magnetometer, float[] magnetic,
			Sensor accelerometer, float[] gravity) throws InterruptedException {
		for (int tick = 0; tick < 5; tick++) {
			// lowPass moves only part way per call, so the same reading is repeated to bring a
			// filtered value close to it.
			for (int i = 0; i < 30; i++) {
				report(sensorManager, magnetometer, magnetic);
				report(sensorManager, accelerometer, gravity);
			}
			// Real time passes so timer work due in 100 ms falls due; idle then runs whatever was
			// posted to the main looper.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void report(SensorManager sensorManager, Sensor sensor, float[] reading) {
		// Each event carries its own copy. lowPass keeps the first array it gets and writes into
		// it later, so a shared array could change the test's reading between reports.
		if (sensor != null && reading != null)
			shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensor).setValues(reading.clone()).build(), sensor);
	}
}
