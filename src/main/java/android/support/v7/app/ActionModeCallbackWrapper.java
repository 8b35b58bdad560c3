/*
 * Made once per mode by ActionBarImplHC.onActionModeForChild. Prepare and item clicks go straight
 * through, while create and destroy also update the bar.
 */
package android.support.v7.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Passes a native action mode's callbacks on, and tells the bar when the mode starts and ends.
 */
final class ActionModeCallbackWrapper implements ActionMode.Callback {
	private final ActionBarImplHC actionBar;
	private final ActionMode.Callback wrapped;

	ActionModeCallbackWrapper(ActionBarImplHC bar, ActionMode.Callback callback) {
		actionBar = bar;
		wrapped = callback;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean created = wrapped.onCreateActionMode(mode, menu);
		if (created) {
			// Set before showForActionMode, so isShowHideAnimationEnabled already reports false
			// and the bar does not slide. It is set only when the wrapped callback agreed to
			// create the mode.
			actionBar.currentActionMode = mode;
			actionBar.showForActionMode();
		}
		return created;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return wrapped.onPrepareActionMode(mode, menu);
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return wrapped.onActionItemClicked(mode, item);
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		wrapped.onDestroyActionMode(mode);
		// Runs while currentActionMode is still set, so nothing it shows is animated; the field is
		// cleared only after it.
		actionBar.hideForActionMode();
		actionBar.currentActionMode = null;
	}
}
