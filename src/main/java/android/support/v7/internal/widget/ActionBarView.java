/*
 * A text view whose text is the bar's title and which keeps the bar's settings in plain fields for
 * ActionBarImplBase to read and write. Apart from setTitle, which sets the text, the setters only
 * store values. Display options are a bit set, and ActionBarImplBase changes only the home-as-up
 * bit in it.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bar itself: it shows the title and keeps the bar's state.
 */
public class ActionBarView extends TextView {
	private ActionBarContextView contextView;
	private ScrollingTabContainerView embeddedTabView;
	/**
	 * Starts at 0, so a fresh bar has home-as-up clear.
	 */
	private int displayOptions;
	/**
	 * Starts at 0 rather than tab mode 2, so setHasEmbeddedTabs finds a fresh bar not collapsable.
	 */
	private int navigationMode;
	private boolean homeButtonEnabled;
	private boolean collapsable;

	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the title. */
	public final void setTitle(CharSequence title) {
		setText(title);
	}

	public final void setContextView(ActionBarContextView contextView) {
		this.contextView = contextView;
	}

	/** Takes the embedded tabs, or clears them with null. */
	public final void setEmbeddedTabView(ScrollingTabContainerView tabs) {
		embeddedTabView = tabs;
	}

	/** Display options. */
	public final int getDisplayOptions() {
		return displayOptions;
	}

	public final void setDisplayOptions(int options) {
		displayOptions = options;
	}

	/** Navigation mode; 2 is tabs. */
	public final int getNavigationMode() {
		return navigationMode;
	}

	/** Home button on or off. */
	public final void setHomeButtonEnabled(boolean enabled) {
		homeButtonEnabled = enabled;
	}

	/** Whether the bar collapses when it has nothing to show. */
	public final void setCollapsable(boolean collapsable) {
		this.collapsable = collapsable;
	}
}
