// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here:
// the banner is a plain view, and its calls change nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The SDK's loadAd fetches and displays a banner.
	 */
	public void loadAd(AdRequest request) { }

	public void pause() { }

	public void resume() { }

	public void destroy() { }
}
