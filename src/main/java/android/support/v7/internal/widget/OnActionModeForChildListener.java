package android.support.v7.internal.widget;

import android.view.ActionMode;

/**
 * Hears of native action modes started inside a NativeActionModeAwareLayout.
 */
public interface OnActionModeForChildListener {
	/** Returns the callback that the mode is started with in place of the given one. */
	ActionMode.Callback onActionModeForChild(ActionMode.Callback callback);
}
