package android.support.v7.internal.view;

import android.content.Context;

import ru.ElraLin.Compass.R;

/**
 * The action bar policy for a context.
 */
public final class a {
	private final Context a;

	private a(Context context) {
		a = context;
	}

	public static a a(Context context) {
		return new a(context);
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
