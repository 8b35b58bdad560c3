/*
 * Runnable posted by WidgetUpdateTask; it calls Compass_Widget.updateWidget with the task's widget
 * and the context captured at construction.
 */
package ru.ElraLin.Compass;

import android.content.Context;

/**
 * Runnable для обновления виджета
 */
final class WidgetUpdateRunnable implements Runnable {
	
	private WidgetUpdateTask task;
	private final Context context;
	
	WidgetUpdateRunnable(WidgetUpdateTask task_, Context context_) {
		task = task_;
		context = context_;
	}

	@Override
	public final void run() {
		Compass_Widget.updateWidget(task.widget, context);
	}
}
