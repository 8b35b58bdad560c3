/*
 * Runs the full-screen compass. It reads saved options into a settings panel and registers a
 * magnetometer listener and an optional accelerometer listener, which write filtered readings into
 * the public arrays. On each resume it starts a timer that every 100 ms posts a needle and
 * value-text update to the handler. The click handlers for the boxes call the matching update
 * method, so an option takes effect when clicked; options are read from preferences in onCreate
 * and written back in onPause. onPause unregisters the listeners and cancels the timer task,
 * onResume registers them again and starts a new task, and onDestroy cancels the timer itself. An
 * interstitial ad is shown on back press and reloaded when it closes.
 */
package ru.ElraLin.Compass;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class FullScreen extends ActionBarActivity {
	
	/**
	 * Set to this activity in onCreate and used for the toasts in registerSensors.
	 */
	private Context context;
	
	private SensorManager sensorManager;
	private Sensor magnetometer;
	/**
	 * The sensors are fetched on first use by registerSensors. accelerometer stays null while the
	 * box is unchecked or the device has none, and registerSensors and onPause test it to decide
	 * whether that listener is registered.
	 */
	private Sensor accelerometer;
	
	private InterstitialAd interstitialAd;
	
	CompassView compassView;
	private SharedPreferences settings;
	
	/**
	 * These are read from preferences in onCreate and only used there to set the matching widgets;
	 * after that the widgets themselves hold the state.
	 */
	private boolean directionSetting;
	private boolean metalDetectorSetting;
	private boolean glassEffectSetting;
	private boolean autorotationSetting;
	private boolean screenOnSetting;
	
	private ScrollView settingsView;
	
	TextView directionText;
	private ImageView viewButton;
	private FrameLayout valuesLayout;
	private FrameLayout valuesContainer;
	private ImageView glassImage;
	
	/**
	 * azimuth is the needle angle in degrees, written by the update runnable on each tick;
	 * magnitude is the field strength in microtesla and stays 40 until the first tick.
	 */
	float azimuth = 0;
	float magnitude = 40f;
	
	/**
	 * Package-visible so the click listener and the update runnable can read and toggle them.
	 */
	RadioButton directionButton;
	RadioButton metalDetectorButton;
	private CheckBox glassEffectBox;
	CheckBox accelerometerBox;
	private CheckBox autorotationBox;
	private CheckBox screenOnBox;
	
	private AdView adView;
	
	final void requestAd() {
		AdRequest ad = new AdRequest.Builder().build();
        interstitialAd.loadAd(ad);
	}

	@Override
	public void onBackPressed() {
        // The ad is shown only if it has already loaded, and the method carries on either way, so
        // the settings panel is still hidden or the activity still goes back.
        if (interstitialAd.isLoaded())
            interstitialAd.show();

		settingsView = (ScrollView) findViewById(R.id.svSettings);
		// Back first closes an open settings panel; the default back behaviour runs only when the
		// panel is hidden.
		if (settingsView.isShown())
			settingsView.setVisibility(View.INVISIBLE);
		else
			super.onBackPressed();
	}
	
	/**
	 * Created when the activity is constructed, so it is bound to the main looper; the Timer
	 * thread posts UI work through it.
	 */
	final Handler handler = new Handler();
	/**
	 * One Timer for the activity's whole life: a task is scheduled on each resume, and the timer
	 * is cancelled only in onDestroy.
	 */
	private Timer timer = new Timer();
	private TimerTask updateTask;
	
	/**
	 * Moves each element of output a fraction alpha of the way toward input, in place, and returns
	 * output; with a null output it returns input itself. Example: output 10, input 20, alpha 0.5
	 * gives 15. With the zero-filled starting arrays, a first magnetometer reading of 50 at alpha
	 * 0.3 becomes 15. output must be at least as long as input.
	 */
	protected static float[] lowPass(float[] input, float[] output, float alpha) {
		if (output != null) {
			for (int i = 0; i < input.length; i++)
				output[i] = output[i] + alpha * (input[i] - output[i]);
			
			return output;
		}
		else
			return input;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * These handlers take a View so they can be bound as click handlers; each one reapplies a
	 * single option from its widget's current state.
	 */
	public void rbClick(View view) {
		animateValues();
	}
	
	public void cbAccelerometerClick(View view) {
		registerSensors();
	}
	
	public void cbAutorotationClick(View view) {
		updateOrientation();
	}
	
	public void cbGlassClick(View view) {
		updateGlassEffect();
	}
	
	public void cbScreenONClick(View view) {
		updateScreenOn();
	}
	
	/**
	 * Direction mode grows the values container from 1x to 1.5x about its centre over one second,
	 * and metal-detector mode shrinks it back. Fill-after keeps the final scale once the animation
	 * ends, and nothing runs if neither button is checked.
	 */
	public final void animateValues() {
		if (directionButton.isChecked()) {
			ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			animation.setDuration(1000);
			animation.setInterpolator(new DecelerateInterpolator());
			
			valuesContainer.startAnimation(animation);
		}
		else if (metalDetectorButton.isChecked()) {
			ScaleAnimation animation = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, .5f,  Animation.RELATIVE_TO_SELF, .5f);			
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			animation.setDuration(1000);
			animation.setInterpolator(new DecelerateInterpolator());
			
			valuesContainer.startAnimation(animation);
		}
	}
	
	/**
	 * Gets the sensor manager and magnetometer on first use, makes accelerometerEnabled and the
	 * accelerometer match the box, then registers the listeners. Returns false, after a toast,
	 * only when no accelerometer is in use and there is no magnetometer.
	 */
	private boolean registerSensors() {
		if (sensorManager == null)
        	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (magnetometer == null)
        	magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelerometerBox.isChecked()) {
			if (accelerometer == null)
        		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			// A device without an accelerometer hides and unchecks the box, so the option cannot
			// be turned back on and the update runnable takes the magnetometer-only path.
			if (accelerometer == null) {
        		accelerometerBox.setVisibility(View.INVISIBLE);
        		Toast.makeText(context, R.string.AccelerometerNotExist, Toast.LENGTH_LONG).show();
        		accelerometerEnabled = false;
        		accelerometerBox.setChecked(false);
        	}
			else
				accelerometerEnabled = true;
		}
		else {
			accelerometerEnabled = false;
			// Unchecking drops the accelerometer reference, so a later check fetches it again and
			// onPause skips unregistering it.
			if (accelerometer != null) {
				sensorManager.unregisterListener(accelerometerListener);
				accelerometer = null;
			}
		}
			
	
		// The accelerometer reports at the normal rate and the magnetometer at the fastest rate;
		// both only update the arrays that the 100 ms tick reads.
		if (accelerometer != null)
			sensorManager.registerListener(accelerometerListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		else if (magnetometer == null) {
        	Toast.makeText(context, R.string.MagnetometerNotExist, Toast.LENGTH_LONG).show();
        	return false;
        }
		sensorManager.registerListener(magnetometerListener, magnetometer, SensorManager.SENSOR_DELAY_FASTEST);
		
		return true;
	}
	
	/**
	 * INVISIBLE hides the glass overlay but keeps its space in the layout.
	 */
	private void updateGlassEffect() {
		if (glassEffectBox.isChecked())
			glassImage.setVisibility(View.VISIBLE);
		else
			glassImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * When the box is checked, the window flag keeps the display on while this window is shown.
	 */
	private void updateScreenOn() {
		if (screenOnBox.isChecked())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * With autorotation on, the system chooses the orientation. Otherwise the screen is locked to
	 * the current orientation, and anything other than landscape, including an undefined
	 * orientation, locks to portrait.
	 */
	private void updateOrientation() {		
		String orientation = "";
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			orientation = "portrait";
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			orientation = "landscape";
		
		if (autorotationBox.isChecked())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		else if (orientation == "landscape")
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ad request for the banner; it is built here and loaded at the end, once the banner view
		// has been found.
		AdRequest ad = new AdRequest.Builder().build();
		setContentView(R.layout.fullscreen_view);
		
		context = this;
		
		settingsView = (ScrollView) findViewById(R.id.svSettings);
		settingsView.setVisibility(View.INVISIBLE);
		
        // Restore settings for new view
		compassView = (CompassView) findViewById(R.id.vFullScreenCompassView);
        // Uses the same file and keys that onPause writes. On first run the defaults give
        // direction mode, accelerometer on and screen kept on, with glass and autorotation off.
        settings = getSharedPreferences("compass_widget_settings.xml", MODE_PRIVATE);
		directionSetting = settings.getBoolean("rbDirection", true);
        metalDetectorSetting = settings.getBoolean("rbMetalDetector", false);
        glassEffectSetting = settings.getBoolean("cbGlassEffect", false);
        // Written straight into accelerometerEnabled; registerSensors below corrects it if the
        // device has no accelerometer.
        accelerometerEnabled = settings.getBoolean("cbAccelerometer", true);
        autorotationSetting = settings.getBoolean("cbAutorotation", false);
        screenOnSetting = settings.getBoolean("cbScreenON", true);
        
        // Find views
        directionText = (TextView) findViewById(R.id.tvDirectionValue);
        viewButton = (ImageView) findViewById(R.id.ivViewButton);
        valuesLayout = (FrameLayout) findViewById(R.id.flValuesFL);
        valuesContainer = (FrameLayout) findViewById(R.id.flValuesFLContainer);
        glassImage = (ImageView) findViewById(R.id.ivImageViewGlass);
        directionButton = (RadioButton) findViewById(R.id.rbDirection);
        metalDetectorButton = (RadioButton) findViewById(R.id.rbMetalDetector);
        glassEffectBox = (CheckBox) findViewById(R.id.cbGlassEffect);
        accelerometerBox = (CheckBox) findViewById(R.id.cbAccelerometer);
        autorotationBox = (CheckBox) findViewById(R.id.cbAutorotation);
        screenOnBox = (CheckBox) findViewById(R.id.cbScreenON);
        
        // Apply settings
        directionButton.setChecked(directionSetting);
        metalDetectorButton.setChecked(metalDetectorSetting);
        glassEffectBox.setChecked(glassEffectSetting);
        accelerometerBox.setChecked(accelerometerEnabled);
        autorotationBox.setChecked(autorotationSetting);
        screenOnBox.setChecked(screenOnSetting);
        
        // Set visual appearance for data
        animateValues();
        updateGlassEffect();
        updateOrientation();
    	updateScreenOn();
        
        // Set events for some views
        valuesLayout.setOnClickListener(clickListener);
        valuesContainer.setOnClickListener(clickListener);
        directionText.setOnClickListener(clickListener);
        viewButton.setOnClickListener(clickListener);
		
		// Register listeners
		registerSensors();
		
		// AD
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ad);
        // The interstitial's listener requests a fresh ad each time it closes, and requestAd here
        // loads the first one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_page_id));
        interstitialAd.setAdListener(new FullScreenAdListener(this, this));
        requestAd();
	}
	
	/**
	 * One listener instance is shared by the four value views. It is created at construction with
	 * this before onCreate has run, and it only touches the activity on click.
	 */
	private View.OnClickListener clickListener = new DirectionModeClickListener(this);
	
	/**
	 * Runs the update task after 100 ms and then every 100 ms. Called on each resume; onPause
	 * cancels the task, so a paused activity has none running.
	 */
	private void startUpdates() {
		updateTask = new FullScreenUpdateTask(this);
		timer.schedule(updateTask, 100, 100);
	}

	/**
	 * Filtered readings written by the sensor listeners and read by the update runnable; they
	 * start zero-filled, so lowPass blends the first reading from zero.
	 */
	public float[] magnetometerValues = new float[3];
	private final SensorEventListener magnetometerListener = new MagnetometerListener(this);
	
	public float[] accelerometerValues = new float[3];
	private final SensorEventListener accelerometerListener = new AccelerometerListener(this);
	/**
	 * Set from preferences in onCreate, then made to match the box and the device by
	 * registerSensors; the update runnable uses it to choose the azimuth formula.
	 */
	boolean accelerometerEnabled = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fullscreen_menu, menu);
		return true;
	}
	
	@Override
	protected void onDestroy(){
	    adView.destroy();
	    // Once cancelled, the timer accepts no further scheduling, so this must stay in onDestroy,
	    // after the last resume.
	    timer.cancel();
	    super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_settings:
				// The settings menu item toggles the panel; back also hides it.
				if (settingsView.isShown()) {
					settingsView.setVisibility(View.INVISIBLE);
				}
				else {
					settingsView.setVisibility(View.VISIBLE);
				}
				return true;
			case R.id.menu_glass_effect:
				if (glassEffectBox.isChecked()) {
					glassEffectBox.setChecked(false);
				}
				else {
					glassEffectBox.setChecked(true);
				}
				updateGlassEffect();
				return true;
			// Switches to the other mode and replays the matching scale animation.
			case R.id.menu_direction_magnetometer:
				if (directionButton.isChecked()) {
					metalDetectorButton.setChecked(true);
					animateValues();
				}
				else {
					directionButton.setChecked(true);
					animateValues();
				}
				
				return true;
			// Opens the app's store page through a market URI view intent.
			case R.id.menu_rate:
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://details?id=ru.ElraLin.Compass"));
		        startActivity(intent); 
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {	
		// Store settings
        SharedPreferences.Editor editor = getSharedPreferences("compass_widget_settings.xml", MODE_PRIVATE).edit();
        // Get values
        RadioButton rbDirection = (RadioButton) findViewById(R.id.rbDirection);
        // The buttons are looked up again here; the keys match the ones read in onCreate.
        RadioButton rbMetalDetector = (RadioButton) findViewById(R.id.rbMetalDetector);
        CheckBox cbGlassEffect = (CheckBox) findViewById(R.id.cbGlassEffect);
        // Save it
        editor.putBoolean("rbDirection", rbDirection.isChecked());
        editor.putBoolean("rbMetalDetector", rbMetalDetector.isChecked());
        editor.putBoolean("cbGlassEffect", cbGlassEffect.isChecked());
        editor.putBoolean("cbAccelerometer", accelerometerBox.isChecked());
        editor.putBoolean("cbAutorotation", autorotationBox.isChecked());
        editor.putBoolean("cbScreenON", screenOnBox.isChecked());
        // commit writes synchronously, so the options are saved before pausing goes on.
        editor.commit();
        
		// Unregister listeners
		if (sensorManager == null)
        	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// The manager is fetched if missing, so unregistering never goes through null; the
		// accelerometer listener is unregistered only while a sensor is held.
		sensorManager.unregisterListener(magnetometerListener);
		if (accelerometer != null)
			sensorManager.unregisterListener(accelerometerListener);
		
		// Stop updates
		if (updateTask != null)
			updateTask.cancel();
		
		// AD
		adView.pause();
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Each resume re-registers the listeners from the current box state and starts a new 100
		// ms task, undoing what onPause stopped.
		super.onResume();
		
		// Register listeners
		registerSensors();
		
		// Start updates
		startUpdates();
		
		// AD
		adView.resume();
		adView.invalidate();
	}
	
}
