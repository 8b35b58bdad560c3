/*
 * Home-screen compass widget. onUpdate builds paints and geometry from dimension resources,
 * registers magnetic-field and accelerometer listeners, and schedules a timer task every 100 ms.
 * updateWidget turns the current gravity and geomagnetic arrays into an azimuth corrected for
 * display rotation. It then draws the dial and needle into a bitmap and pushes it, with the
 * heading text and a click intent opening FullScreen, through AppWidgetManager. All shared state
 * lives in fields of the provider instance, so updateWidget needs onUpdate to have run first.
 * getDisplayRotation also resends the click intent when the screen rotation changes.
 */
package ru.ElraLin.Compass;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses change only getWidgetSize and getInnerSize; all drawing and sensor handling is
 * shared.
 */
public class Compass_Widget extends AppWidgetProvider {

	// Размеры
    int widgetId;
	/**
	 * Side of the square bitmap; onUpdate sets centerX, centerY and radius to half of it.
	 */
	int bitmapSize;
	int centerX;
	int centerY;
	int radius;
	/**
	 * The one scheduled task; onUpdate cancels the previous one before replacing it.
	 */
	private TimerTask updateTask;
    /**
     * Assigned in onUpdate before getInnerSize reads it, so getInnerSize must not run earlier.
     */
    public Resources resources;

	// Paints
	Paint whitePaint, redPaint, ringPaint, crosshairPaint;

	// Sensors
	SensorManager sensorManager;
	/**
	 * The same listener instance is registered in onUpdate and unregistered in onDeleted.
	 */
	private final SensorEventListener sensorListener = new WidgetSensorListener(this);

	public final Handler handler = new Handler();

	// Массивы
	float[] orientation = new float[3];
	/**
	 * 3x3 rotation matrix in row order, filled by getRotationMatrix and read by getOrientation.
	 */
	float[] rotationMatrixValues = new float[9];
	/**
	 * Its thread runs each update task, so drawing happens off the main thread.
	 */
	private Timer timer = new Timer();
	int azimuth;
	/**
	 * Null until first set; with an accelerometer present the angle calculation is skipped while
	 * this or geomagnetic is null.
	 */
	protected float[] gravity;
	protected float[] geomagnetic;
	Matrix rotationMatrix;
	Path needlePath;

	// Переменные
	double magnitude;
	RemoteViews remoteViews;
	AppWidgetManager appWidgetManager;
	int textHeight;
	int letterWidth;
	int labelX;
	int labelY;
	int headingDegrees;

	/**
	 * Starts at 90, so the first getDisplayRotation call resends the click intent unless the
	 * display is already at 90.
	 */
	private float lastRotation = 90;

	/**
	 * Computes the heading from the sensor values, draws the compass into a
	 * bitmap and pushes it to the widget.
	 */
	static void updateWidget(Compass_Widget widget, Context context) {
		if (widget.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			if (widget.gravity != null && widget.geomagnetic != null) {
				// The inclination matrix is not needed, so null is passed; getOrientation then
				// yields azimuth, pitch and roll in radians, converted to degrees below.
				SensorManager.getRotationMatrix(widget.rotationMatrixValues, null,
						widget.gravity, widget.geomagnetic);
				SensorManager.getOrientation(widget.rotationMatrixValues, widget.orientation);
				widget.orientation[0] = (float) Math.toDegrees(widget.orientation[0]);
				widget.orientation[1] = (float) Math.toDegrees(widget.orientation[1]);
				widget.orientation[2] = (float) Math.toDegrees(widget.orientation[2]);
			}
		} else if (widget.geomagnetic != null) {
			// No accelerometer: derive the angles from the magnetic field vector alone
			widget.magnitude = Math.sqrt(widget.geomagnetic[0] * widget.geomagnetic[0]
					+ widget.geomagnetic[1] * widget.geomagnetic[1]);
			// Each angle is the arccos of one component over the x-y magnitude; field (30, 40, z)
			// gives magnitude 50 and acos(0.6) ≈ 53.1°.
			widget.orientation[1] = (float) Math.toDegrees(Math.acos(widget.geomagnetic[0] / widget.magnitude));
			widget.orientation[2] = (float) Math.toDegrees(Math.acos(widget.geomagnetic[1] / widget.magnitude));
			widget.orientation[0] = (float) Math.toDegrees(Math.acos(widget.geomagnetic[2] / widget.magnitude));
		}

		// A new ARGB_8888 bitmap each call; pixels left undrawn stay transparent.
		Bitmap bmp = Bitmap.createBitmap(widget.bitmapSize, widget.bitmapSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		float displayRotation = widget.getDisplayRotation(context);
		if (widget.orientation != null) {
			// Device lying face down: the heading runs the other way
			if (widget.gravity != null && widget.gravity[2] > 0.0F) {
				// Face down the display rotation is added and the sum negated: orientation 40 at
				// rotation 90 gives azimuth -130.
				widget.orientation[0] = displayRotation + widget.orientation[0];
				widget.azimuth = (int) -widget.orientation[0];
			} else {
				// Face up the display rotation is subtracted: orientation 40 at rotation 90 gives
				// azimuth -50.
				widget.orientation[0] -= displayRotation;
				widget.azimuth = (int) widget.orientation[0];
			}
		}

		widget.letterWidth = (int) widget.whitePaint.measureText("W");
		widget.labelX = widget.centerX - widget.letterWidth / 2;
		widget.labelY = widget.centerY - widget.radius + widget.textHeight;

		// Paint outer ring
		canvas.drawCircle(widget.centerX, widget.centerY, widget.radius - 5, widget.ringPaint);

		// Paint crosshairs
		canvas.drawCircle(widget.centerX, widget.centerY, widget.radius / 3,
				widget.crosshairPaint);
		canvas.drawLine(widget.centerX - widget.radius / 2.0F, widget.centerY,
				widget.centerX + widget.radius / 2.0F, widget.centerY, widget.crosshairPaint);
		canvas.drawLine(widget.centerX, widget.centerY - widget.radius / 2.0F,
				widget.centerX, widget.centerY + widget.radius / 2.0F, widget.crosshairPaint);

		// Paint numbers
		for (int i = 0; i < 24; i++) {
			// Twenty-four ticks 15° apart; the rotation at the end of each pass moves the next one
			// into place.
			canvas.drawLine(widget.centerX, widget.centerY - widget.radius, widget.centerX,
					widget.centerY - widget.radius + 10, widget.whitePaint);
			canvas.save();
			canvas.translate(0, widget.textHeight);
			// Multiples of 6 (0, 90, 180, 270°) get letters, other multiples of 3 get numbers (45,
			// 135, 225, 315), and the rest only a tick.
			if (i % 6 == 0) {
				switch (i) {
				case 0:
					canvas.drawText("N", widget.labelX, widget.labelY, widget.redPaint);
					break;
				case 6:
					canvas.drawText("E", widget.labelX, widget.labelY, widget.whitePaint);
					break;
				case 12:
					canvas.drawText("S", widget.labelX, widget.labelY, widget.whitePaint);
					break;
				case 18:
					canvas.drawText("W", widget.labelX, widget.labelY, widget.whitePaint);
					break;
				default:
					break;
				}
			} else if (i % 3 == 0) {
				// i = 9 gives "135".
				String angle = String.valueOf(i * 15);
				float angleTextWidth = widget.whitePaint.measureText(angle);

				int angleTextX = (int) (widget.centerX - angleTextWidth / 2);
				int angleTextY = widget.centerY - widget.radius + widget.textHeight;
				canvas.drawText(angle, angleTextX, angleTextY, widget.whitePaint);
			}
			canvas.restore();
			// Twenty-four 15° turns total 360°, so the needle below is drawn on an unrotated
			// canvas.
			canvas.rotate(15, widget.centerX, widget.centerY);
		}

		// Paint needle
		widget.needlePath.reset();

		// Narrow triangle 10 px wide at the centre, pointing to the top edge of the bitmap.
		widget.needlePath.moveTo(widget.centerX + 5, widget.centerY);
		widget.needlePath.lineTo(widget.centerX, 0.0F);
		widget.needlePath.lineTo(widget.centerX - 5, widget.centerY);
		widget.needlePath.moveTo(widget.centerX + 5, widget.centerY);

		// Adding the display rotation again undoes the face-up subtraction: azimuth -50 plus 90
		// turns the needle by 40°.
		widget.rotationMatrix.setRotate(widget.azimuth + widget.getDisplayRotation(context),
				widget.centerX, widget.centerY);
		widget.needlePath.transform(widget.rotationMatrix);

		canvas.drawPath(widget.needlePath, widget.redPaint);
		// Turns the already rotated path a further 180° so the white tail points opposite the red
		// needle.
		widget.rotationMatrix.setRotate(180.0F, widget.centerX, widget.centerY);
		widget.needlePath.transform(widget.rotationMatrix);

		canvas.drawPath(widget.needlePath, widget.whitePaint);

		// Built fresh for every frame and replaces whatever getDisplayRotation pushed.
		widget.remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.compass_widget);
		// The full update below replaces the views, so they carry the click intent too.
		widget.remoteViews.setOnClickPendingIntent(R.id.vCompassView, PendingIntent.getActivity(context,
				widget.widgetId, new Intent(context, FullScreen.class), 0));

		// Example: azimuth -50 shows 50°, azimuth 30 shows 330°, and azimuth 0 shows 360°.
		if (widget.azimuth < 0) {
			widget.headingDegrees = -widget.azimuth;
		} else {
			widget.headingDegrees = 360 - widget.azimuth;
		}

		if (!bmp.isRecycled()) {
			widget.remoteViews.setImageViewBitmap(R.id.vCompassView, bmp);
			widget.remoteViews.setTextViewText(R.id.textView, widget.headingDegrees + "\u00b0");
			widget.appWidgetManager.updateAppWidget(widget.widgetId,
					widget.remoteViews);
		}
	}

	/**
	 * Returns input itself when output is null, so the first sample seeds the filter. Otherwise
	 * each element moves 30% of the way toward input: output 10 and input 20 give 13.
	 */
	protected static float[] lowPassFilter(float[] input, float[] output,
			float alpha) {
		if (output == null)
			return input;
		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + 0.3f * (input[i] - output[i]);
		}
		return output;
	}
	
	/**
	 * @param context
	 *            the current context.
	 * @return an angle which is the current rotation of the display in regard
	 *         to its natural rotation.
	 */
	final float getDisplayRotation(Context context) {
		// Stays 0 if the display reports a rotation outside the four cases.
		float lRotation = 0;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		switch (windowManager.getDefaultDisplay()
				.getRotation()) {
		case Surface.ROTATION_0:
			lRotation = 0;
			break;
		case Surface.ROTATION_90:
			lRotation = 90;
			break;
		case Surface.ROTATION_180:
			lRotation = 180;
			break;
		case Surface.ROTATION_270:
			// Mapped to -90, which equals 270° as a rotation angle.
			lRotation = -90;
		}


		// Here the click intent is re-attached only on a rotation change. lastRotation starts at 90, so
		// the first call attaches it unless the display is already at 90.
		if (lRotation != lastRotation) {

			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.compass_widget);

			Intent activityIntent = new Intent(context, FullScreen.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					widgetId, activityIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.vCompassView,
					pendingIntent);

			// Pushes views that hold only the click intent; the next updateWidget call supplies
			// the bitmap and text.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}

		this.lastRotation = lRotation;
		return lRotation;

	}

    /**
     * Widget side in whole pixels; Compass_Widget_large overrides it with the large dimension.
     */
    public int getWidgetSize(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_size_small);
    }

    public int getInnerSize(Context context)
    {
        // Widget size minus the border, truncated: 200 px minus 40.5 gives 159.
        return (int)(getWidgetSize(context) - resources.getDimension(R.dimen.border_size_small));
    }

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Stops the periodic task and releases the sensors for this provider instance.
		if (updateTask != null)
			updateTask.cancel();
		((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorListener);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// Ends the whole app process, which also stops the timer thread and sensor listeners.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if (remoteViews == null)
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.compass_widget);

		if (sensorManager == null)
			sensorManager = (SensorManager) context
					.getSystemService(Context.SENSOR_SERVICE);

		this.appWidgetManager = appWidgetManager;
        // Only the first id is kept, so every frame goes to that one widget.
        widgetId = appWidgetIds[0];
		resources = context.getResources();

		// Paints
		redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redPaint.setColor(Color.argb(0xFF, 0xFF, 0x00, 0x00));
		redPaint.setStrokeWidth(1);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whitePaint.setColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		whitePaint.setStrokeWidth(1);
		whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setColor(Color.argb(0x64, 0xC8, 0xC8, 0xC8));
		ringPaint.setStrokeWidth(10);
		ringPaint.setStyle(Paint.Style.STROKE);
		
		crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		crosshairPaint.setColor(Color.argb(0xFF, 0xC8, 0xC8, 0xC8));
		crosshairPaint.setStrokeWidth(2);
		crosshairPaint.setStyle(Paint.Style.STROKE);

		// Measured at the default text size, as no text size is set on whitePaint.
		textHeight = (int) whitePaint.measureText("yY");
		bitmapSize = getInnerSize(context);
		centerX = bitmapSize / 2;
		centerY = centerX;
		// With radius equal to half the bitmap, the 10 px ring stroke at radius - 5 reaches the
		// bitmap edge.
		radius = centerX;

		
		rotationMatrix = new Matrix();
		azimuth = 0;
		needlePath = new Path();

		// Magnetic readings arrive at the faster UI rate and accelerometer readings at the normal
		// rate.
		sensorManager.registerListener(sensorListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);

		sensorManager.registerListener(sensorListener, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);

		// First run is 100 ms after scheduling, then every 100 ms. onDeleted cancels only the task
		// held here, so an earlier one is cancelled first.
		if (updateTask != null)
			updateTask.cancel();
		updateTask = new WidgetUpdateTask(this, context);

		timer.schedule(updateTask, 100, 100);
	}

}
