/*
 * An AdListener that only keeps the context it was created with in a package field.
 */
package ru.ElraLin.Compass;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

/**
 * The app's ad listener, made with the context that shows the ads.
 */
class BaseAdListener extends AdListener {
	final Context context;

	BaseAdListener(Context context_) {
		context = context_;
	}
}
