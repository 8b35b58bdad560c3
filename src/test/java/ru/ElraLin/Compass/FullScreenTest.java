/*
 * Drives FullScreen through Robolectric. start registers the requested fake sensors before
 * building the activity, Readings sends sensor events while letting the activity's timer run, and
 * the small helpers read views, tap them or pick menu items. The first tests check what a user
 * sees after each action; the later ones call lowPass and the update runnable directly to pin
 * single heading branches. Tests that pause part way resume again, so the @After pause meets a
 * resumed activity. The sensor manager is the application's, so sensors added in start stay on it
 * for the rest of the test.
 */
package ru.ElraLin.Compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** FullScreen's features, each as Robolectric starts the activity, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
	/**
	 * Sensors added to or removed from this manager are the ones the activity finds, as
	 * missingSensorsHideTheBoxAndWarn relies on.
	 */
	private final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	/**
	 * Null unless start added it; Readings skips a null sensor, so no events are sent for it.
	 */
	private Sensor magnetometer;
	private Sensor accelerometer;
	private ActivityController<FullScreen> controller;
	private FullScreen screen;

	/**
	 * Sensors are added before the activity is built, because the activity checks for them as it
	 * starts, as the warning test shows.
	 */
	private FullScreen start(boolean withMagnetometer, boolean withAccelerometer) {
		if (withMagnetometer)
			magnetometer = Readings.add(sensorManager, Sensor.TYPE_MAGNETIC_FIELD);
		if (withAccelerometer)
			accelerometer = Readings.add(sensorManager, Sensor.TYPE_ACCELEROMETER);
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(FullScreen.class).setup();
		return screen = controller.get();
	}

	/** Pausing stops the activity's timer, which would otherwise post into the next test. */
	@After
	public void pause() {
		if (controller != null)
			controller.pause();
	}

	/**
	 * Each sensor that has a reading gets it 150 times, 30 in each of five ticks.
	 */
	private void run(float[] magnetic, float[] gravity) throws InterruptedException {
		Readings.run(sensorManager, magnetometer, magnetic, accelerometer, gravity);
	}

	private String text() {
		return screen.directionText.getText().toString();
	}

	/**
	 * isShown is true only when the view and all of its ancestors are visible.
	 */
	private boolean shown(int id) {
		return screen.findViewById(id).isShown();
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private void menu(int id) {
		// Acts as if the options item with this id were chosen.
		shadowOf(screen).clickMenuItem(id);
	}

	@Test
	public void opensWithDialNeedleValueBannerAndBar() {
		start(true, true);
		// The background dial sits first in flMain.
		assertTrue(((ViewGroup) screen.findViewById(R.id.flMain)).getChildAt(0) instanceof BackgroundCompassView);
		assertTrue(shown(R.id.vFullScreenCompassView) && shown(R.id.tvDirectionValue));
		assertTrue(shown(R.id.ivViewButton) && shown(R.id.adView));
		// The glass overlay and the settings panel start hidden.
		assertFalse(shown(R.id.ivImageViewGlass));
		assertFalse(shown(R.id.svSettings));
		assertEquals("Compass", ((TextView) screen.findViewById(R.id.action_bar)).getText().toString());
	}

	@Test
	public void headingFollowsTheReadingsAndTurnsTheNeedle() throws Exception {
		start(true, true);
		// Flat, face up, top 26.6° west of north.
		run(new float[] {10, 20, -40}, new float[] {0, 0, 9.81f});
		// atan(10 / 20) is 26.57°, the needle's expected angle, and 360 − 26.57 = 333.43 shows as
		// 333°.
		assertEquals("333°", text());
		assertEquals(26.57f, (float) ReflectionHelpers.getField(screen.compassView, "rotationAngle"), 0.1f);

		// Paused, the updates stop.
		controller.pause();
		// Blanked, so any later update would show.
		screen.directionText.setText("");
		// Only ticks, no readings: a timer still running after pause would write the text again.
		run(null, null);
		assertEquals("", text());
		// Resumed so the @After pause meets a running activity.
		controller.resume();
	}

	@Test
	public void metalDetectorShowsTheFieldStrength() throws Exception {
		start(true, true);
		click(R.id.rbMetalDetector);
		run(new float[] {30, 0, 40.6f}, new float[] {0, 0, 9.81f});
		// The reading's length is √(30² + 40.6²) ≈ 50.48, which is expected to show as 50µT.
		assertEquals("50\u00B5T", text());
	}

	@Test
	public void valueFramesButtonRadiosAndMenuSwapTheModesWithTheAnimation() {
		start(true, true);
		View values = screen.findViewById(R.id.flValuesFLContainer);
		// Trace, starting in direction mode: the four value-area and button taps flip it to off,
		// on, off, on; then the radios set metal detector and direction, so it ends on direction
		// before the menu picks metal detector.
		int[] taps = {R.id.tvDirectionValue, R.id.flValuesFL, R.id.flValuesFLContainer, R.id.ivViewButton,
				R.id.rbMetalDetector, R.id.rbDirection};
		boolean direction = true;
		for (int id : taps) {
			// Cleared before each tap, so the animation check sees only the one this tap started.
			values.clearAnimation();
			click(id);
			direction = !direction;
			assertEquals(direction, screen.directionButton.isChecked());
			assertEquals(!direction, screen.metalDetectorButton.isChecked());
			assertNotNull(values.getAnimation());
		}
		values.clearAnimation();
		menu(R.id.menu_direction_magnetometer);
		assertTrue(screen.metalDetectorButton.isChecked() && !screen.directionButton.isChecked());
		assertNotNull(values.getAnimation());
	}

	@Test
	public void settingsPanelToggles_BackHidesItThenLeaves() {
		start(true, true);
		// The menu item toggles the panel: open, closed, then open again.
		menu(R.id.menu_settings);
		assertTrue(shown(R.id.svSettings));
		menu(R.id.menu_settings);
		assertFalse(shown(R.id.svSettings));
		menu(R.id.menu_settings);
		// Back with the panel open only hides it; the next back finishes the activity.
		screen.onBackPressed();
		assertFalse(shown(R.id.svSettings));
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void glassBoxAndMenuShowAndHideTheOverlay() {
		start(true, true);
		click(R.id.cbGlassEffect);
		assertTrue(shown(R.id.ivImageViewGlass));
		// The menu item hides the overlay and also unticks the box, keeping the two in step.
		menu(R.id.menu_glass_effect);
		assertFalse(shown(R.id.ivImageViewGlass));
		assertFalse(((CheckBox) screen.findViewById(R.id.cbGlassEffect)).isChecked());
	}

	@Test
	public void untickingTheAccelerometerUsesTheMagnetometerAlone() throws Exception {
		start(true, true);
		// Pitched 45°, top to 60.5°: only the tilt-compensated heading reads it.
		float[] magnetic = {-17.41f, -21.32f, -35.25f};
		float[] gravity = {0, 6.94f, 6.94f};
		run(magnetic, gravity);
		assertEquals("60°", text());
		// Clicking unticks the box, after which the same readings give the magnetometer-alone
		// heading.
		click(R.id.cbAccelerometer);
		run(magnetic, gravity);
		assertEquals("140°", text());
		// Paused, no sensor listener is left.
		controller.pause();
		// After pause the shadow sensor manager holds no listener at all.
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
		// Resumed for the @After pause.
		controller.resume();
	}

	@Test
	public void missingSensorsHideTheBoxAndWarn() throws Exception {
		start(true, false);
		// With no accelerometer the box is hidden and unticked, and a toast warns.
		assertEquals(View.INVISIBLE, screen.accelerometerBox.getVisibility());
		assertFalse(screen.accelerometerBox.isChecked());
		assertEquals(screen.getString(R.string.AccelerometerNotExist), ShadowToast.getTextOfLatestToast());
		run(new float[] {-10, 20, -40}, null);
		// The magnetometer-alone heading, matching the same reading in headingBranches.
		assertEquals("26°", text());

		// The first activity is destroyed before a second is built. Resetting toasts makes the
		// latest toast one shown by the new activity, and removing the magnetometer leaves no
		// sensor at all, since no accelerometer was added.
		controller.pause().stop().destroy();
		ShadowToast.reset();
		shadowOf(sensorManager).removeSensor(magnetometer);
		controller = Robolectric.buildActivity(FullScreen.class).setup();
		assertEquals(controller.get().getString(R.string.MagnetometerNotExist), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autorotationUnlocksOrLocksTheCurrentOrientation() {
		start(true, true);
		// The first click leaves the orientation unspecified, so the screen may rotate freely.
		click(R.id.cbAutorotation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
		// Applying landscape qualifiers makes landscape the current orientation.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		click(R.id.cbAutorotation);
		// The second click locks the orientation now in effect, landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
	}

	@Test
	public void screenOnBoxSetsAndClearsTheFlag() {
		start(true, true);
		// A fresh start keeps the screen on, and each click flips the window flag.
		assertTrue(keepsScreenOn());
		click(R.id.cbScreenON);
		assertFalse(keepsScreenOn());
		click(R.id.cbScreenON);
		assertTrue(keepsScreenOn());
	}

	private boolean keepsScreenOn() {
		return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void choicesAreStoredOnPauseAndRestoredAtTheNextStart() {
		start(true, true);
		int[] boxes = {R.id.rbMetalDetector, R.id.cbGlassEffect, R.id.cbAccelerometer, R.id.cbAutorotation, R.id.cbScreenON};
		for (int id : boxes)
			click(id);
		controller.pause().stop().destroy();
		screen = (controller = Robolectric.buildActivity(FullScreen.class).setup()).get();
		// Each value is the opposite of a fresh start. Metal detector, glass and autorotation
		// start off, the accelerometer box starts ticked when the sensor exists, and screen-on
		// starts set, so one click each gives true, true, false, true, false.
		boolean[] expected = {true, true, false, true, false};
		for (int i = 0; i < boxes.length; i++)
			assertEquals(expected[i], ((CompoundButton) screen.findViewById(boxes[i])).isChecked());
		// Restoring the metal detector mode leaves the direction radio unticked.
		assertFalse(screen.directionButton.isChecked());
	}

	@Test
	public void rateOpensTheMarketPage() {
		start(true, true);
		// The rate item starts a view intent for the app's market page.
		menu(R.id.menu_rate);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=ru.ElraLin.Compass", intent.getDataString());
	}

	@Test
	public void interstitialIsRequestedShownOnBackAndRequestedAgainWhenClosed() {
		start(true, true);
		// Read by reflection; setup is expected to have loaded an ad already.
		InterstitialAd ad = ReflectionHelpers.getField(screen, "interstitialAd");
		assertTrue(ad.isLoaded());
		// The app's listener requests the next one when an ad closes.
		ad.show();
		assertTrue(ad.isLoaded());

		// A one-element array, so the anonymous listener can count.
		int[] closed = {0};
		// Replaces the app's listener, so from here a closing ad requests no other.
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closed[0]++;
			}
		});
		menu(R.id.menu_settings);
		// Back with the settings panel open closes one ad, as counted.
		screen.onBackPressed();
		assertEquals(1, closed[0]);
		// With no new ad requested, a second back closes none and the count stays at 1.
		screen.onBackPressed();
		assertEquals(1, closed[0]);
	}

	@Test
	public void configurationChangeIsHandledInPlaceAndReachesTheBar() {
		start(true, true);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance remains, so the change was handled without recreating the activity.
		assertSame(screen, controller.get());
		Object bar = ReflectionHelpers.getField(screen, "actionBar");
		// The landscape value of the embed-tabs resource reached the bar through
		// ActionBarActivity.onConfigurationChanged.
		assertTrue((boolean) ReflectionHelpers.getField(bar, "hasEmbeddedTabs"));
	}

	@Test
	public void lowPassStartsFromTheFirstReadingThenMovesPartWay() {
		float[] first = {10};
		// With no state, the first reading's own array is returned as the state.
		assertSame(first, FullScreen.lowPass(first, null, 0.3f));
		float[] state = {10, 5};
		// Example: 10 + 0.3 × (20 − 10) = 13, written in place into the state array; its second
		// element, beyond the reading's length, stays 5.
		assertSame(state, FullScreen.lowPass(new float[] {20}, state, 0.3f));
		assertEquals(13f, state[0], 1e-5f);
		assertEquals(5f, state[1], 0f);
	}

	/** Runs two updates, since the text shows the azimuth of the update before. */
	private String update(float[] magnetic, float[] gravity, boolean accelerometerOn, int rotation) {
		// Writes the readings straight into the activity's fields, with no sensor events.
		screen.magnetometerValues = magnetic;
		screen.accelerometerValues = gravity;
		screen.accelerometerBox.setChecked(accelerometerOn);
		// Both the box and the field are set, so the update sees the chosen mode whatever the
		// box's listener does.
		screen.accelerometerEnabled = accelerometerOn;
		// Sets the rotation the display reports; the 90° case shows that it changes the heading.
		shadowOf(screen.getWindowManager().getDefaultDisplay()).setRotation(rotation);
		FullScreenUpdateRunnable update = new FullScreenUpdateRunnable(new FullScreenUpdateTask(screen));
		// Runs directly on the test thread, with no timer involved.
		update.run();
		update.run();
		return text();
	}

	@Test
	public void headingBranches_faceUpOrDown_rotation_magnetometerQuadrants() {
		start(true, true);
		float[] up = {0, 0, 9.81f};
		// Face up, top to the east: getOrientation gives 90, negated, shown as 90.
		assertEquals("90°", update(new float[] {-20, 0, -40}, up, true, Surface.ROTATION_0));
		// Display turned 90°: the turn is added before negating.
		assertEquals("180°", update(new float[] {-20, 0, -40}, up, true, Surface.ROTATION_90));
		// Face down, top to the east: the azimuth keeps getOrientation's sign.
		assertEquals("270°", update(new float[] {20, 0, 40}, new float[] {0, 0, -9.81f}, true, Surface.ROTATION_0));
		// Magnetometer alone: x angle up to 90° negates the y angle, beyond 90° keeps it.
		assertEquals("333°", update(new float[] {10, 20, -40}, up, false, Surface.ROTATION_0));
		// The same reading with x negated gives 26°, where x of 10 gave 333°.
		assertEquals("26°", update(new float[] {-10, 20, -40}, up, false, Surface.ROTATION_0));
	}
}
