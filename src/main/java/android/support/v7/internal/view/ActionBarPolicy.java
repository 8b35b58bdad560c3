/*
 * Answers two layout questions for a context: embedded tabs come from a boolean resource that can
 * differ by configuration, and the default home button comes from the app's target SDK. get builds
 * a new policy on each call, and nothing is cached.
 */
package android.support.v7.internal.view;

import android.content.Context;

import ru.ElraLin.Compass.R;

/**
 * The action bar policy for a context.
 */
public final class ActionBarPolicy {
	private final Context context;

	private ActionBarPolicy(Context context) {
		this.context = context;
	}

	public static ActionBarPolicy get(Context context) {
		return new ActionBarPolicy(context);
	}

	/** Whether tabs are embedded in the bar (in landscape). */
	public final boolean hasEmbeddedTabs() {
		return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
	}

	/** Whether the home button is on by default: only for apps that target below API 14. */
	public final boolean enableHomeButtonByDefault() {
		// Example: a targetSdkVersion of 13 gives true, and 14 gives false.
		return context.getApplicationInfo().targetSdkVersion < 14;
	}
}
