/*
 * Timer task that, on each run, posts a WidgetUpdateRunnable carrying itself and its context to
 * the widget's handler, so the widget update runs on that handler's thread.
 */
package ru.ElraLin.Compass;

import android.content.Context;

import java.util.TimerTask;

/**
 * Задание для обновления виджета
 */
final class WidgetUpdateTask extends TimerTask {
	Compass_Widget widget;
	
	private final Context context;
	WidgetUpdateTask(Compass_Widget widget_, Context context_) {
		widget = widget_;
		context = context_;
	}
	
	@Override
	public final void run() {
		widget.handler.post(new WidgetUpdateRunnable(this, context));
	}
}
