/*
 * Timer task whose run, on the Timer thread, posts one FullScreenUpdateRunnable to the activity's
 * handler per tick.
 */
package ru.ElraLin.Compass;

import java.util.TimerTask;

final class FullScreenUpdateTask extends TimerTask {
	FullScreen screen;
	
	FullScreenUpdateTask(FullScreen screen_) {
		screen = screen_;
	}
	
	@Override
	public final void run() {
		screen.handler.post(new FullScreenUpdateRunnable(this));				
	}
}
