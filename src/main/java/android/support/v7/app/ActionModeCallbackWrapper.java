package android.support.v7.app;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Passes a native action mode's callbacks on, and tells the bar when the mode starts and ends.
 */
final class ActionModeCallbackWrapper implements ActionMode.Callback {
	private final ActionBarImplHC a;
	private final ActionMode.Callback b;

	ActionModeCallbackWrapper(ActionBarImplHC bar, ActionMode.Callback callback) {
		a = bar;
		b = callback;
	}

	@Override
	public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
		boolean created = b.onCreateActionMode(mode, menu);
		if (created) {
			a.b = mode;
			a.d();
		}
		return created;
	}

	@Override
	public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return b.onPrepareActionMode(mode, menu);
	}

	@Override
	public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		return b.onActionItemClicked(mode, item);
	}

	@Override
	public final void onDestroyActionMode(ActionMode mode) {
		b.onDestroyActionMode(mode);
		a.e();
		a.b = null;
	}
}
