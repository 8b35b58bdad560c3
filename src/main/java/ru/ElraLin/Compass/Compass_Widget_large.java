/*
 * Large compass widget: it swaps in the large widget and border dimensions, so the bitmap and all
 * drawing geometry scale up together.
 */
package ru.ElraLin.Compass;

import android.content.Context;

public class Compass_Widget_large extends Compass_Widget {
	
	@Override
    public final int getWidgetSize(Context context)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.widget_size_large);
    }

	@Override
    public final int getInnerSize(Context context)
    {
        return (int)(getWidgetSize(context) - resources.getDimension(R.dimen.border_size_large));
    }
}
