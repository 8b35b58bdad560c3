package android.support.v7.internal.view;

import android.content.Context;

import ru.ElraLin.Compass.R;

/**
 * The action bar policy for a context.
 */
public final class ActionBarPolicy {
	private final Context a;

	private ActionBarPolicy(Context context) {
		a = context;
	}

	public static ActionBarPolicy a(Context context) {
		return new ActionBarPolicy(context);
	}

	/** Whether tabs are embedded in the bar (in landscape). */
	public final boolean c() {
		return a.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
	}

	/** Whether the home button is on by default: only for apps that target below API 14. */
	public final boolean e() {
		return a.getApplicationInfo().targetSdkVersion < 14;
	}
}
