/*
 * Receives accelerometer readings for FullScreen and blends each one into its shared
 * accelerometerValues array with FullScreen.lowPass at weight 0.5, where the update task later
 * reads them.
 */
package ru.ElraLin.Compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class AccelerometerListener implements SensorEventListener {
	private FullScreen screen;
	
	AccelerometerListener(FullScreen screen_) { 
		screen = screen_;
	}
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public final void onSensorChanged(SensorEvent event) {
		screen.accelerometerValues = FullScreen.lowPass(event.values.clone(), screen.accelerometerValues, 0.5f);
	}
}
