/*
 * Hosts the support action bar and passes the activity lifecycle on to it. Configuration changes
 * recompute tab embedding, and show/hide animation is on from post-resume until stop. The bar
 * field stays null until setContentView runs, so each forwarding call checks it first.
 */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import ru.ElraLin.Compass.R;

/**
 * Activity with the support action bar. Setting the content view installs the bar's window decor
 * with the layout in its content frame, and creates the bar.
 */
public class ActionBarActivity extends Activity implements ActionBarCallback {
	ActionBarImplHC actionBar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.abc_action_bar_decor);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.action_bar_activity_content));
		// Built only after both inflations, because its constructor looks up the decor's bar views
		// and throws if one is missing.
		actionBar = new ActionBarImplHC(this, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (actionBar != null)
			actionBar.onConfigurationChanged();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (actionBar != null)
			actionBar.setShowHideAnimationEnabled(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (actionBar != null)
			actionBar.setShowHideAnimationEnabled(false);
	}
}
