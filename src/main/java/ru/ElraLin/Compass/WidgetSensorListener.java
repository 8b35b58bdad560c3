/*
 * Sensor listener for Compass_Widget. It sends accelerometer events to the widget's gravity array
 * and magnetic-field events to its geomagnetic array, each through Compass_Widget.lowPassFilter
 * with the cloned values, the previous array and 0.3.
 */
package ru.ElraLin.Compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class WidgetSensorListener implements SensorEventListener {
	private Compass_Widget widget;

	WidgetSensorListener(Compass_Widget widget_) {
		widget = widget_;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Events from any other sensor type are ignored.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:  
			widget.gravity = Compass_Widget.lowPassFilter(event.values.clone(), widget.gravity, 0.3f);
			break;

		case Sensor.TYPE_MAGNETIC_FIELD:
			widget.geomagnetic = Compass_Widget.lowPassFilter(event.values.clone(), widget.geomagnetic, 0.3f);
			break;
		}
	}
}
