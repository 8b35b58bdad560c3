/*
 * A plain frame layout; the bar is linked to it through ActionBarView.setContextView.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The context bar that stands in for the bar during an action mode.
 */
public class ActionBarContextView extends FrameLayout {
	public ActionBarContextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
