/*
 * Adds tracking of native action modes to the base bar. It registers with the decor root so that
 * every child action mode's callback is wrapped, and the wrapper holds currentActionMode while a
 * mode lives. While that field is set, show/hide animation reports off whatever the base flag
 * says.
 */
package android.support.v7.app;

import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.support.v7.internal.widget.OnActionModeForChildListener;
import android.view.ActionMode;

import ru.ElraLin.Compass.R;

/**
 * The native action mode root layout is optional. Without it, currentActionMode is never set
 * from here.
 */
final class ActionBarImplHC extends ActionBarImplBase implements OnActionModeForChildListener {
	private NativeActionModeAwareLayout nativeActionModeAwareLayout;
	/**
	 * Written by ActionModeCallbackWrapper on create and cleared on destroy; tests read it
	 * directly.
	 */
	ActionMode currentActionMode;

	public ActionBarImplHC(ActionBarActivity activity, ActionBarCallback callback) {
		super(activity, callback);
		this.nativeActionModeAwareLayout = (NativeActionModeAwareLayout) activity.findViewById(R.id.action_bar_root);
		if (this.nativeActionModeAwareLayout != null) {
			this.nativeActionModeAwareLayout.setOnActionModeForChildListener(this);
		}
	}

	@Override
	public final ActionMode.Callback onActionModeForChild(ActionMode.Callback callback) {
		return new ActionModeCallbackWrapper(this, callback);
	}

	@Override
	final boolean isShowHideAnimationEnabled() {
		return (this.currentActionMode == null) && (super.isShowHideAnimationEnabled());
	}
}
