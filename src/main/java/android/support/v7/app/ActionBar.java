package android.support.v7.app;

import android.content.Context;

/**
 * The support action bar.
 */
public abstract class ActionBar {
	/** Display options, such as home-as-up (0x4). */
	public abstract int getDisplayOptions();

	/** Turns home-as-up on or off. */
	public abstract void setDisplayHomeAsUpEnabled(boolean enabled);

	/** Context themed for views shown in the bar. */
	public abstract Context getThemedContext();

	/** Turns the home button on or off. */
	public abstract void setHomeButtonEnabled(boolean enabled);
}
