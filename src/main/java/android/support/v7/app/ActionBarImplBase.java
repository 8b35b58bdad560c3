/*
 * Implements the support bar over views that ActionBarActivity's decor layout already holds. The
 * constructor looks them up, links the context bar, seeds the home button and tab embedding from
 * ActionBarPolicy, and copies the activity title; later calls read or write state kept in
 * ActionBarView. Tab embedding is worked out again on each configuration change. showForActionMode
 * and hideForActionMode pass to updateVisibility, which asks isShowHideAnimationEnabled whether to
 * slide, so a subclass can turn sliding off. Sliding stays off until
 * setShowHideAnimationEnabled(true) is called.
 */
package android.support.v7.app;

import static android.app.ActionBar.DISPLAY_HOME_AS_UP;
import static android.app.ActionBar.NAVIGATION_MODE_TABS;

import android.content.Context;
import android.support.v7.internal.view.ActionBarPolicy;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ru.ElraLin.Compass.R;

/**
 * Wires itself to the action bar views in the activity's window decor. The bar, the context bar
 * and the container must all exist, or the constructor throws.
 */
class ActionBarImplBase extends ActionBar {
	/**
	 * Null until the first getThemedContext call, then reused.
	 */
	private Context themedContext;
	/**
	 * Last value taken from ActionBarPolicy; configurationChangeIsHandledInPlaceAndReachesTheBar
	 * reads it by reflection.
	 */
	private boolean hasEmbeddedTabs;

	/**
	 * True from showForActionMode until hideForActionMode, so each of them reaches
	 * updateVisibility only on a real change.
	 */
	private boolean showingForMode;
	private boolean nowShowing;
	/**
	 * Defaults to false; ActionBarActivity turns it on after resume and off on stop.
	 */
	private boolean showHideAnimationEnabled;
	private ActionBarOverlayLayout overlayLayout;
	private ActionBarContainer container;
	private ActionBarContainer splitView;
	/**
	 * The view whose visibility is changed and animated.
	 */
	private ViewGroup topVisibilityView;
	private ActionBarView actionBarView;
	private ActionBarContextView contextView;

	private Context context;
	private ActionBarActivity activity;

	/**
	 * The activity's content view must already be set, since every lookup goes through
	 * findViewById. The callback is not kept.
	 */
	public ActionBarImplBase(ActionBarActivity activity, ActionBarCallback callback) {
		// nowShowing starts true, and updateVisibility(boolean) only acts while it is false.
		this.nowShowing = true;
		this.activity = activity;
		this.context = activity;
		// Optional; when present it is handed this bar.
		this.overlayLayout = (ActionBarOverlayLayout) activity.findViewById(R.id.action_bar_overlay_layout);
		if (this.overlayLayout != null) {
			this.overlayLayout.setActionBar(this);
		}
		this.actionBarView = (ActionBarView) activity.findViewById(R.id.action_bar);
		this.contextView = (ActionBarContextView) activity.findViewById(R.id.action_context_bar);
		this.container = (ActionBarContainer) activity.findViewById(R.id.action_bar_container);
		this.topVisibilityView = (ViewGroup) activity.findViewById(R.id.top_action_bar);
		// Falls back to the container, so topVisibilityView is non-null whenever the constructor
		// returns.
		if (this.topVisibilityView == null) {
			this.topVisibilityView = this.container;
		}
		// The split bar is optional. splitView may stay null, and every use checks it.
		this.splitView = (ActionBarContainer) activity.findViewById(R.id.split_action_bar);
		// Checked after all lookups and before first use. If the container is missing, the
		// fallback above has also left topVisibilityView null, and this throw keeps it from being
		// used.
		if ((this.actionBarView == null) || (this.contextView == null) || (this.container == null)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used with a compatible window decor layout");
		}
		this.actionBarView.setContextView(this.contextView);
		// The home-as-up bit of the current options seeds the flag. A true
		// enableHomeButtonByDefault() can also force it on.
		boolean homeAsUp = (this.actionBarView.getDisplayOptions() & DISPLAY_HOME_AS_UP) != 0;
		ActionBarPolicy policy = ActionBarPolicy.get(this.context);
		// Example: targetSdkVersion 10 turns the home button on even with bit 0x4 clear; at 14 or
		// above it follows the bit.
		setHomeButtonEnabled(policy.enableHomeButtonByDefault() || homeAsUp);
		setHasEmbeddedTabs(policy.hasEmbeddedTabs());
		// ActionBarView.setTitle puts the title in as the view's text.
		this.actionBarView.setTitle(this.activity.getTitle());
	}

	/**
	 * Stores the flag, clears tabs from both the bar and the container, then works out again
	 * whether the bar may collapse.
	 */
	private void setHasEmbeddedTabs(boolean enabled) {
		this.hasEmbeddedTabs = enabled;
		if (!this.hasEmbeddedTabs) {
			this.actionBarView.setEmbeddedTabView(null);
			this.container.setTabContainer(null);
		} else {
			this.container.setTabContainer(null);
			this.actionBarView.setEmbeddedTabView(null);
		}
		// The bar collapses only in tab navigation with the tabs not embedded.
		boolean isInTabMode = this.actionBarView.getNavigationMode() == NAVIGATION_MODE_TABS;
		// A fresh ActionBarView reports navigation mode 0, so this starts false.
		this.actionBarView.setCollapsable(!this.hasEmbeddedTabs && isInTabMode);
	}

	/**
	 * Shows the top bar, and the split bar if present, when they are hidden. They slide in only
	 * when isShowHideAnimationEnabled() is true. The argument is not read.
	 */
	private void updateVisibility(boolean ignored) {
		if (!this.nowShowing) {
			this.nowShowing = true;
			// Stops any slide still running before the visibility check and the new slide.
			this.topVisibilityView.clearAnimation();
			// An already visible top bar needs nothing. The split bar is checked only inside this
			// branch, so it is shown only when the top bar was hidden.
			if (this.topVisibilityView.getVisibility() != View.VISIBLE) {
				// Read once, so either both bars slide or both simply appear.
				boolean animate = isShowHideAnimationEnabled();
				if (animate) {
					Animation topAnimation = AnimationUtils.loadAnimation(this.context, R.anim.abc_slide_in_top);
					this.topVisibilityView.startAnimation(topAnimation);
				}
				this.topVisibilityView.setVisibility(View.VISIBLE);
				if ((this.splitView != null) && (this.splitView.getVisibility() != View.VISIBLE)) {
					if (animate) {
						Animation bottomAnimation = AnimationUtils.loadAnimation(this.context, R.anim.abc_slide_in_bottom);
						this.splitView.startAnimation(bottomAnimation);
					}
					this.splitView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public final int getDisplayOptions() {
		return this.actionBarView.getDisplayOptions();
	}

	@Override
	public final void setDisplayHomeAsUpEnabled(boolean enabled) {
		int options = enabled ? DISPLAY_HOME_AS_UP : 0;
		int current = this.actionBarView.getDisplayOptions();
		// Replaces only the home-as-up bit (0x4) and keeps the other bits. For example, current
		// options 0x0E with enabled false become 0x0A.
		this.actionBarView.setDisplayOptions(options & DISPLAY_HOME_AS_UP | current & ~DISPLAY_HOME_AS_UP);
	}

	@Override
	public final Context getThemedContext() {
		// Resolved once and cached. With no actionBarWidgetTheme (resourceId 0), the activity
		// context itself is cached.
		if (this.themedContext == null) {
			TypedValue value = new TypedValue();
			// With resolveRefs true, a theme reference is followed to the resource it names;
			// resourceId stays 0 if the attribute is absent.
			this.context.getTheme().resolveAttribute(R.attr.actionBarWidgetTheme, value, true);
			int themeId = value.resourceId;
			if (themeId != 0) {
				this.themedContext = new ContextThemeWrapper(this.context, themeId);
				return this.themedContext;
			}
			this.themedContext = this.context;
		}
		return this.themedContext;
	}

	@Override
	public final void setHomeButtonEnabled(boolean enabled) {
		this.actionBarView.setHomeButtonEnabled(enabled);
	}

	/**
	 * Called by ActionBarActivity.onConfigurationChanged. A new policy reads the new
	 * configuration's resources, so a switch to landscape can set hasEmbeddedTabs to true.
	 */
	public final void onConfigurationChanged() {
		setHasEmbeddedTabs(ActionBarPolicy.get(this.context).hasEmbeddedTabs());
	}

	/**
	 * Called with true from onPostResume and with false from onStop.
	 */
	public final void setShowHideAnimationEnabled(boolean enabled) {
		this.showHideAnimationEnabled = enabled;
		// Turning animation off also stops any slide already running on either bar.
		if (!enabled) {
			this.topVisibilityView.clearAnimation();
			if (this.splitView != null) {
				this.splitView.clearAnimation();
			}
		}
	}

	/**
	 * Called from ActionModeCallbackWrapper once a native mode is created.
	 */
	final void showForActionMode() {
		// Both call updateVisibility(false) only when showingForMode actually flips, so repeated
		// calls change nothing.
		if (!this.showingForMode) {
			this.showingForMode = true;
			updateVisibility(false);
		}
	}

	final void hideForActionMode() {
		if (this.showingForMode) {
			this.showingForMode = false;
			updateVisibility(false);
		}
	}

	/**
	 * Overridden in ActionBarImplHC to report false while an action mode is active.
	 */
	boolean isShowHideAnimationEnabled() {
		return this.showHideAnimationEnabled;
	}
}
