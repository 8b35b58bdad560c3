package android.support.v7.app;

import android.content.Context;

/**
 * The support action bar.
 */
public abstract class ActionBar {
	/** Display options, such as home-as-up (0x4). */
	public abstract int a();

	/** Turns home-as-up on or off. */
	public abstract void a(boolean enabled);

	/** Context themed for views shown in the bar. */
	public abstract Context b();

	/** Turns the home button on or off. */
	public abstract void b(boolean enabled);
}
