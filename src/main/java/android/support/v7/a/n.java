package android.support.v7.a;

import android.support.v7.internal.widget.NativeActionModeAwareLayout;
import android.support.v7.internal.widget.z;
import android.view.ActionMode;

import ru.ElraLin.Compass.R;

/**
 * The native action mode root layout is optional. Without it, b is never set from here.
 */
final class n extends m implements z {
	private NativeActionModeAwareLayout a;
	ActionMode b;

	public n(d activity, b callback) {
		super(activity, callback);
		this.a = (NativeActionModeAwareLayout) activity.findViewById(R.id.action_bar_root);
		if (this.a != null) {
			this.a.a(this);
		}
	}

	@Override
	public final ActionMode.Callback a(ActionMode.Callback callback) {
		return new o(this, callback);
	}

	@Override
	final boolean f() {
		return (this.b == null) && (super.f());
	}
}
