/*
 * Click handler shared by FullScreen's value views. It swaps the checked state between the
 * direction and metal-detector radio buttons, then replays the scale animation for the new mode.
 */
package ru.ElraLin.Compass;

import android.view.View;

final class DirectionModeClickListener implements View.OnClickListener {
	private FullScreen screen;
	
	DirectionModeClickListener(FullScreen screen_) { 
		screen = screen_;
	}
	
	@Override
	public final void onClick(View view) {
		// If neither button is checked, a click changes nothing.
		if (screen.directionButton.isChecked()) {
			screen.directionButton.setChecked(false);
			screen.metalDetectorButton.setChecked(true);
			
			screen.animateValues();
		}
		else if (screen.metalDetectorButton.isChecked()) {
			screen.directionButton.setChecked(true);
			screen.metalDetectorButton.setChecked(false);
			
			screen.animateValues();
		}
	}
}
