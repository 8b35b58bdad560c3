/*
 * Receives magnetometer readings for FullScreen and blends each one into its shared
 * magnetometerValues with FullScreen.lowPass at weight 0.3, which smooths more heavily than the
 * 0.5 used for the accelerometer.
 */
package ru.ElraLin.Compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class MagnetometerListener implements SensorEventListener {
	private FullScreen screen;
	
	MagnetometerListener(FullScreen screen_) { 
		screen = screen_;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public final void onSensorChanged(SensorEvent event) {
		screen.magnetometerValues = FullScreen.lowPass(event.values.clone(), screen.magnetometerValues, 0.3f);
	}
}
