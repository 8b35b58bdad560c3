// Stand-in for the Google Mobile Ads SDK, which is an ad service and is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() { }
}
