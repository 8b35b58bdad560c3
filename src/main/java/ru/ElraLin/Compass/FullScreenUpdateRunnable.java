/*
 * Performs one display tick on the main thread. It computes the field magnitude from the filtered
 * magnetometer reading and derives orientation angles either from the rotation matrix or from the
 * magnetometer alone. It then writes the value text and turns the needle, reading and writing the
 * FullScreen fields it shares with the sensor listeners.
 */
package ru.ElraLin.Compass;

import android.hardware.SensorManager;
import android.view.Surface;

final class FullScreenUpdateRunnable implements Runnable {
	private FullScreenUpdateTask task;
	
	FullScreenUpdateRunnable(FullScreenUpdateTask task_) {
		task = task_;
	}

	@Override
	public final void run() {
		FullScreen screen = task.screen;
		float[] orientation = new float[3];
		// Length of the field vector; for example, (30, 40, 0) gives 50.
		screen.magnitude = (float) Math.sqrt(screen.magnetometerValues[0] * screen.magnetometerValues[0] + screen.magnetometerValues[1] * screen.magnetometerValues[1] + screen.magnetometerValues[2] * screen.magnetometerValues[2]);
		if (screen.accelerometerBox.isChecked()) {
			float[] R = new float[9];
			SensorManager.getRotationMatrix(R, null, screen.accelerometerValues, screen.magnetometerValues);
			SensorManager.getOrientation(R, orientation);
			orientation[0] = (float) Math.toDegrees(orientation[0]); // azimuth
			orientation[1] = (float) Math.toDegrees(orientation[1]); // pitch
			orientation[2] = (float) Math.toDegrees(orientation[2]); // roll
		}
		else {
			// Angles between the magnetic field and the device axes
			double horizontal = Math.sqrt(screen.magnetometerValues[0] * screen.magnetometerValues[0] + screen.magnetometerValues[1] * screen.magnetometerValues[1]);
			// Each angle is the acos of one component over the horizontal strength, which puts it
			// between 0 and 180 degrees; x = y = 20 gives 45 for both.
			orientation[0] = (float) Math.toDegrees(Math.acos(screen.magnetometerValues[0] / horizontal));
			orientation[1] = (float) Math.toDegrees(Math.acos(screen.magnetometerValues[1] / horizontal));
			orientation[2] = (float) Math.toDegrees(Math.acos(screen.magnetometerValues[2] / horizontal));
		}
		
		// The text shows the azimuth stored by the previous tick, because azimuth is recomputed
		// below. An azimuth of -30 shows 30°, 30 shows 330°, and 0 shows 360°.
		if (screen.directionButton.isChecked()) {
			int result = 0;
			if (screen.azimuth < 0)
				result = (int) -screen.azimuth;
			else
				result = (int) (360 - screen.azimuth);
			screen.directionText.setText(result + "°");
		}
		else
            screen.directionText.setText(((int) screen.magnitude) + "\u00B5T");
		
		// Display rotation in degrees, with 270 mapped to -90.
		float device_rotation = 0f;
		switch (screen.getWindowManager().getDefaultDisplay().getRotation()) {
		    case Surface.ROTATION_0: device_rotation = 0f; break;
		    case Surface.ROTATION_90: device_rotation = 90f; break;
		    case Surface.ROTATION_180: device_rotation = 180f; break;
		    case Surface.ROTATION_270: device_rotation = -90f; break;
		    default: device_rotation = 0f;
		}
		
		if (screen.accelerometerEnabled) {
			// Positive z acceleration adds the rotation and negates the result; otherwise the
			// rotation is subtracted. Example: azimuth 30, rotation 90 and positive z give 120, so
			// the needle angle is -120.
			if (screen.accelerometerValues[2] > 0f) {
				orientation[0] += device_rotation;
				screen.azimuth = -orientation[0];
			}
			else {
				orientation[0] -= device_rotation;
				screen.azimuth = orientation[0];
			}
		}
		else {
			// Without the accelerometer the y angle drives the needle. With an x angle from 0 to
			// 90 it is rotation-adjusted and negated, so x 45, y 45 and rotation 0 give -45 and an
			// azimuth of 45; otherwise the rotation is added.
			if (orientation[0] >= 0 && orientation[0] <= 90) {
				orientation[1] -= device_rotation;
				orientation[1] = -orientation[1];
			}
			else
				orientation[1] += device_rotation;
			
			screen.azimuth = -orientation[1];
		}
			
		screen.compassView.setNeedleAngle(screen.azimuth);
		// invalidate makes the compass view redraw with the new angle.
		screen.compassView.invalidate();
	}
}
