/*
 * Each test first calls addSensors, then add for each provider, then run to deliver readings, and
 * reads the results back through text and image from the views that the AppWidgetManager shadow
 * holds. Widgets created through add are remembered in added, so the @After method can delete
 * them. A provider created any other way would not be cleaned up. The last test skips the sensors,
 * sets the provider's reading fields directly and calls updateWidget.
 */
package ru.ElraLin.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;

/** The widgets as AppWidgetManager runs the providers, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	/**
	 * JUnit makes a new instance for each test, so these fields start fresh every time.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	private Sensor magnetometer;
	/**
	 * This stays null after addSensors(false), and run then passes null for both the accelerometer
	 * and its values.
	 */
	private Sensor accelerometer;
	/**
	 * Ids in the order they were created; removeWidgets deletes exactly these.
	 */
	private final List<Integer> added = new ArrayList<>();

	private void addSensors(boolean withAccelerometer) {
		magnetometer = Readings.add(sensorManager, Sensor.TYPE_MAGNETIC_FIELD);
		if (withAccelerometer)
			accelerometer = Readings.add(sensorManager, Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Both sizes use the one compass_widget layout; the id is recorded before it is returned, so
	 * even a test that fails still has it removed.
	 */
	private int add(Class<? extends Compass_Widget> provider) {
		int id = widgets.createWidget(provider, R.layout.compass_widget);
		added.add(id);
		return id;
	}

	/** Removing each widget stops its timer, which would otherwise post into the next test. */
	@After
	public void removeWidgets() {
		// onDeleted goes to the provider instance the shadow created for that id, which is the
		// instance that started the timer.
		for (int id : added)
			widgets.getAppWidgetProviderFor(id).onDeleted(app, new int[] {id});
	}

	private void run(float[] magnetic, float[] gravity) throws InterruptedException {
		Readings.run(sensorManager, magnetometer, magnetic, accelerometer, gravity);
	}

	private String text(int id) {
		// getViewFor returns the widget's current view, which is a new one after each full update
		// when recreation is on.
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.textView)).getText().toString();
	}

	private Bitmap image(int id) {
		return ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.vCompassView)).getDrawable()).getBitmap();
	}

	@Test
	public void addedWidgetsDrawTheCompassAtTheirSizeAndOpenFullScreen() throws Exception {
		addSensors(true);
		// As on a launcher, each full update replaces the views.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int small = add(Compass_Widget.class);
		int large = add(Compass_Widget_large.class);
		// Flat, face up, top 26.6° west of north.
		run(new float[] {10, 20, -40}, new float[] {0, 0, 9.81f});
		assertEquals("334°", text(small));
		assertEquals("334°", text(large));
		// The width of the small widget's image and the height of the large one's are checked
		// against the sizes they are drawn at.
		assertEquals(100, image(small).getWidth());
		assertEquals(160, image(large).getHeight());

		// A click on the image fires the view's click intent, and the application shadow records
		// the activity it starts.
		widgets.getViewFor(small).findViewById(R.id.vCompassView).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(FullScreen.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void widgetUpdatesWithAMagnetometerAlone() throws Exception {
		addSensors(false);
		int id = add(Compass_Widget.class);
		run(new float[] {10, 20, -40}, null);
		// Even with no accelerometer the widget still draws an image and shows a heading that ends
		// in a degree sign.
		assertNotNull(image(id));
		assertTrue(text(id).endsWith("°"));
	}

	@Test
	public void removedWidgetStopsUpdating_lastRemovalEndsTheProcess() throws Exception {
		addSensors(true);
		int id = add(Compass_Widget.class);
		Compass_Widget provider = (Compass_Widget) widgets.getAppWidgetProviderFor(id);
		// A second update, as the host sends after a restart.
		provider.onUpdate(app, AppWidgetManager.getInstance(app), new int[] {id});
		run(new float[] {10, 20, -40}, new float[] {0, 0, 9.81f});
		Bitmap before = image(id);
		provider.onDeleted(app, new int[] {id});
		// Deletion removes every sensor listener, including the one registered by the second
		// onUpdate.
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
		run(new float[] {-10, 20, -40}, new float[] {0, 0, 9.81f});
		// A reading with a different x after deletion changes nothing: the text stays at the
		// earlier heading, and assertSame shows that no new bitmap was set.
		assertEquals("334°", text(id));
		assertSame(before, image(id));

		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Only onDisabled, the removal of the last widget, kills the process; deleting a single
		// widget did not.
		provider.onDisabled(app);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void headingRules_faceUpOrDown_signOfTheAzimuth_firstReading() throws Exception {
		addSensors(true);
		int id = add(Compass_Widget.class);
		Compass_Widget widget = (Compass_Widget) widgets.getAppWidgetProviderFor(id);
		// Face up, top to the east: getOrientation's 90 is negated, and -90 shows as 90.
		widget.gravity = new float[] {0, 0, 9.81f};
		widget.geomagnetic = new float[] {-20, 0, -40};
		// Filled-in fields and a direct call to the static updateWidget test the heading math
		// without the sensor path.
		Compass_Widget.updateWidget(widget, app);
		assertEquals("90°", text(id));
		// Face down, top to the east: 90 keeps its sign and shows as 270.
		widget.gravity = new float[] {0, 0, -9.81f};
		widget.geomagnetic = new float[] {20, 0, 40};
		Compass_Widget.updateWidget(widget, app);
		assertEquals("270°", text(id));

		float[] first = {5};
		// With no previous output, lowPassFilter returns the input array itself, so the first
		// reading passes through unsmoothed.
		assertSame(first, Compass_Widget.lowPassFilter(first, null, 0.3f));
	}
}
