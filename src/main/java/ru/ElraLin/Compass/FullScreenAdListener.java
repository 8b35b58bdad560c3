/*
 * Ad listener for FullScreen's interstitial; it requests a new ad each time the shown one closes.
 */
package ru.ElraLin.Compass;

import android.content.Context;

final class FullScreenAdListener extends BaseAdListener {
	private FullScreen screen;

	FullScreenAdListener(FullScreen screen_, Context context_) {
		super(context_);
		screen = screen_;
	}
	
	@Override
	public final void onAdClosed() {
		screen.requestAd();
	}
}
