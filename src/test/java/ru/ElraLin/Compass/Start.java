/*
 * Runs as a single Robolectric test method that builds the scene, feeds readings and then reports.
 * Sensor values come from system properties through reading, and a null result decides that a
 * sensor is not created. The providers list and the ids list are filled in one loop, so index i of
 * one matches index i of the other when results are printed. draw and save turn a view or a bitmap
 * into a PNG file.
 */
package ru.ElraLin.Compass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The app's start in its host, Robolectric (see README): it does the host's part and no more.
 * It gives the device the sensors whose readings are set (-Dmagnetic=x,y,z in µT,
 * -Dgravity=x,y,z in m/s²; a sensor left out is absent), starts the launcher activity, adds every
 * widget the manifest declares, lets the 100 ms updates run with those readings for two seconds,
 * then prints the bar's title, the value text and each widget's text, and saves PNGs of the
 * screen and of each widget's image in -Dout (target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// mkdirs' result is ignored: if the folder cannot be made, the later FileOutputStream
		// throws instead.
		File out = new File(System.getProperty("out", "target/start"));
		out.mkdirs();
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		float[] magnetic = reading("magnetic");
		float[] gravity = reading("gravity");
		// A sensor exists only when its reading was given, so a null reading passes both a null
		// sensor and null values to Readings.run below.
		Sensor magnetometer = magnetic == null ? null : Readings.add(sensorManager, Sensor.TYPE_MAGNETIC_FIELD);
		Sensor accelerometer = gravity == null ? null : Readings.add(sensorManager, Sensor.TYPE_ACCELEROMETER);

		// The launcher activity is found through the manifest and then loaded by class name; a
		// package with no launcher activity gives a null intent and fails here.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out before they are drawn.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Receivers in this package that handle APPWIDGET_UPDATE are the manifest's widget
		// providers; each is added with the same compass_widget layout, whatever its size.
		List<ResolveInfo> providers = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()), 0);
		List<Integer> ids = new ArrayList<>();
		for (ResolveInfo provider : providers)
			ids.add(widgets.createWidget(Class.forName(provider.activityInfo.name)
					.asSubclass(AppWidgetProvider.class), R.layout.compass_widget));

		// The same readings are delivered four times, so updates that blend successive readings
		// move toward these values.
		for (int i = 0; i < 4; i++)
			Readings.run(sensorManager, magnetometer, magnetic, accelerometer, gravity);

		// The cast assumes that the view with id action_bar is a TextView; any other kind throws
		// ClassCastException.
		System.out.println("bar title: " + ((TextView) activity.findViewById(R.id.action_bar)).getText());
		System.out.println("value text: " + ((TextView) activity.findViewById(R.id.tvDirectionValue)).getText());
		View screen = activity.getWindow().getDecorView();
		// draw uses the decor view's laid-out size; a view with zero width or height would make
		// createBitmap throw.
		save(draw(screen), new File(out, "screen.png"));
		for (int i = 0; i < ids.size(); i++) {
			View widget = widgets.getViewFor(ids.get(i));
			// The greedy pattern removes everything up to the last dot, so
			// ru.ElraLin.Compass.Compass_Widget_large becomes Compass_Widget_large.
			String name = providers.get(i).activityInfo.name.replaceFirst(".*\\.", "");
			System.out.println(name + " text: " + ((TextView) widget.findViewById(R.id.textView)).getText());
			// The bitmap the provider set is saved as it is, at its own size, rather than by
			// drawing the widget view.
			BitmapDrawable image = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.vCompassView)).getDrawable();
			save(image.getBitmap(), new File(out, name + ".png"));
		}
		System.out.println("PNGs in " + out);
	}

	/**
	 * For example "10, 20,-40" gives {10, 20, -40}. Fewer than three parts throw
	 * ArrayIndexOutOfBoundsException, a part that is not a number throws NumberFormatException,
	 * and parts after the third are ignored.
	 */
	private static float[] reading(String property) {
		String reading = System.getProperty(property, "");
		if (reading.isEmpty())
			return null;
		String[] parts = reading.split(",");
		return new float[] {Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()),
				Float.parseFloat(parts[2].trim())};
	}

	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// view.draw paints the whole view tree onto the bitmap through the canvas.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, File file) throws Exception {
		// Try-with-resources closes the stream even if compress throws; for PNG the quality value
		// of 100 is ignored, since the format is lossless.
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
