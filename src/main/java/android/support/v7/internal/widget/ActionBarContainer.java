/*
 * A frame layout that holds at most one tab container as a child. setTabContainer removes the
 * previous one before adding the new one, so repeated calls never leave two.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the bar, its context bar and, when tabs are not embedded, the tab container.
 */
public class ActionBarContainer extends FrameLayout {
	private ScrollingTabContainerView tabContainer;

	public ActionBarContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes the tab container, or clears it with null. */
	public final void setTabContainer(ScrollingTabContainerView tabs) {
		if (tabContainer != null)
			removeView(tabContainer);
		tabContainer = tabs;
		if (tabs != null)
			addView(tabs);
	}
}
