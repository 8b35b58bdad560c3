// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here:
// a load is ready at once, and show() closes the ad at once, as if the viewer closed it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String adUnitId) { }

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * The SDK keeps the ad on screen and calls onAdClosed only once the viewer closes it.
	 */
	public void show() {
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
