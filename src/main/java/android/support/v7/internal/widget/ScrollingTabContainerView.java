/*
 * A horizontal scroll view for the tabs, which the container or the bar can take.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The bar's tabs.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {
	public ScrollingTabContainerView(Context context) {
		super(context);
	}
}
