package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bar itself: it shows the title and keeps the bar's state.
 */
public class ActionBarView extends TextView {
	private ActionBarContextView a;
	private ScrollingTabContainerView b;
	private int c;
	private int d;
	private boolean e;
	private boolean f;

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the title. */
	public final void a(CharSequence title) {
		setText(title);
	}

	public final void a(ActionBarContextView contextView) {
		a = contextView;
	}

	/** Takes the embedded tabs, or clears them with null. */
	public final void a(ScrollingTabContainerView tabs) {
		b = tabs;
	}

	/** Display options. */
	public final int l() {
		return c;
	}

	public final void b(int options) {
		c = options;
	}

	/** Navigation mode; 2 is tabs. */
	public final int k() {
		return d;
	}

	/** Home button on or off. */
	public final void c(boolean enabled) {
		e = enabled;
	}

	/** Whether the bar collapses when it has nothing to show. */
	public final void d(boolean collapsable) {
		f = collapsable;
	}

	/** Whether the bar is split; this decor has no split bar. */
	public final boolean h() {
		return false;
	}
}
