/*
 * Checks the support bar inside a real FullScreen started by Robolectric. The first test covers
 * the title, display options, themed context and the lifecycle switch for show/hide animation. The
 * second starts a native action mode from a content view, showing that the decor root wraps its
 * callback and that the bar tracks the mode. The bar is read straight from the package field
 * actionBar.
 */
package android.support.v7.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.internal.widget.ActionBarView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.ElraLin.Compass.FullScreen;
import ru.ElraLin.Compass.R;

/** The support action bar as FullScreen installs it. */
@RunWith(RobolectricTestRunner.class)
public class SupportActionBarTest {
	@Test
	public void barShowsTitleKeepsOptionsAndFollowsTheActivity() {
		// setup runs through resume, so onPostResume has already turned animation on.
		ActivityController<FullScreen> controller = Robolectric.buildActivity(FullScreen.class).setup();
		FullScreen activity = controller.get();
		ActionBarImplHC bar = ((ActionBarActivity) activity).actionBar;
		assertEquals("Compass", ((TextView) activity.findViewById(R.id.action_bar)).getText().toString());

		// Home-as-up replaces bit 0x4 alone: 0x0E with it off gives 0x0A.
		((ActionBarView) activity.findViewById(R.id.action_bar)).setDisplayOptions(0x0E);
		bar.setDisplayHomeAsUpEnabled(false);
		assertEquals(0x0A, bar.getDisplayOptions());
		bar.setDisplayHomeAsUpEnabled(true);
		assertEquals(0x0E, bar.getDisplayOptions());
		// No actionBarWidgetTheme in the theme: the activity itself is the themed context.
		assertSame(activity, bar.getThemedContext());

		// Show/hide animation is on while resumed and off once stopped.
		assertTrue(bar.isShowHideAnimationEnabled());
		// stop reaches ActionBarActivity.onStop, which turns animation off.
		controller.pause().stop();
		assertFalse(bar.isShowHideAnimationEnabled());
	}

	@Test
	public void nativeActionModeInTheContentPassesThroughTheBar() {
		ActivityController<FullScreen> controller = Robolectric.buildActivity(FullScreen.class).setup();
		FullScreen activity = controller.get();
		ActionBarImplHC bar = ((ActionBarActivity) activity).actionBar;
		List<String> calls = new ArrayList<>();
		// The request climbs through the parents to the decor's NativeActionModeAwareLayout, which
		// swaps in the wrapper.
		ActionMode mode = activity.findViewById(R.id.tvDirectionValue).startActionMode(new ActionMode.Callback() {
			public boolean onCreateActionMode(ActionMode m, Menu menu) { calls.add("create"); return true; }
			public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
			public boolean onActionItemClicked(ActionMode m, MenuItem item) { return false; }
			public void onDestroyActionMode(ActionMode m) { calls.add("destroy"); }
		});

		// The test callback's create returns true, so the wrapper stored the mode.
		assertSame(mode, bar.currentActionMode);
		// While a mode is on, the bar does not animate.
		assertFalse(bar.isShowHideAnimationEnabled());
		// finish leads to the wrapper's destroy, which clears the field.
		mode.finish();
		assertNull(bar.currentActionMode);
		assertTrue(bar.isShowHideAnimationEnabled());
		// The wrapper forwarded create and destroy to the test callback once each, in that order.
		assertEquals(List.of("create", "destroy"), calls);
		// Pausing stops the activity's timer, as FullScreenTest's @After does.
		controller.pause();
	}
}
