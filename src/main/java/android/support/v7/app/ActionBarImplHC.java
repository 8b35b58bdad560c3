package android.support.v7.app;

import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.support.v7.internal.widget.OnActionModeForChildListener;
import android.view.ActionMode;

import ru.ElraLin.Compass.R;

/**
 * The native action mode root layout is optional. Without it, b is never set from here.
 */
final class ActionBarImplHC extends ActionBarImplBase implements OnActionModeForChildListener {
	private NativeActionModeAwareLayout a;
	ActionMode b;

	public ActionBarImplHC(ActionBarActivity activity, ActionBarCallback callback) {
		super(activity, callback);
		this.a = (NativeActionModeAwareLayout) activity.findViewById(R.id.action_bar_root);
		if (this.a != null) {
			this.a.a(this);
		}
	}

	@Override
	public final ActionMode.Callback a(ActionMode.Callback callback) {
		return new ActionModeCallbackWrapper(this, callback);
	}

	@Override
	final boolean f() {
		return (this.b == null) && (super.f());
	}
}
