/*
 * A frame layout that stores the ActionBar given by ActionBarImplBase's constructor, which calls
 * setActionBar only when the decor includes this view.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Decor that lays the bar over the content; it keeps the bar it is given.
 */
public class ActionBarOverlayLayout extends FrameLayout {
	private ActionBar actionBar;

	public ActionBarOverlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setActionBar(ActionBar bar) {
		actionBar = bar;
	}
}
