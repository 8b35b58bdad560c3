/*
 * A linear layout used as the decor root that lets one listener swap the callback of any action
 * mode a descendant starts. View.startActionMode asks each parent in turn, so modes started
 * anywhere in the content reach this layout.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of the bar's window decor. Every native action mode started inside it gets its callback
 * from its OnActionModeForChildListener before the framework starts the mode.
 */
public class NativeActionModeAwareLayout extends LinearLayout {
	private OnActionModeForChildListener actionModeForChildListener;

	public NativeActionModeAwareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnActionModeForChildListener(OnActionModeForChildListener listener) {
		actionModeForChildListener = listener;
	}

	@Override
	public ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
		// With no listener the callback passes unchanged and the mode starts as usual.
		if (actionModeForChildListener != null)
			callback = actionModeForChildListener.onActionModeForChild(callback);
		// The swapped callback is the one passed up, so the framework calls the wrapper's create
		// and destroy.
		return super.startActionModeForChild(originalView, callback, type);
	}
}
