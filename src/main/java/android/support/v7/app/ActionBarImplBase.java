package android.support.v7.app;

import android.content.Context;
import android.os.Handler;
import android.support.v7.internal.view.ActionBarPolicy;
import android.support.v7.internal.widget.ActionBarContainer;
import android.support.v7.internal.widget.ActionBarContextView;
import android.support.v7.internal.widget.ActionBarOverlayLayout;
import android.support.v7.internal.widget.ActionBarView;
import android.support.v7.internal.widget.ScrollingTabContainerView;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import ru.ElraLin.Compass.R;

/**
 * Wires itself to the action bar views in the activity's window decor. The bar, the context bar
 * and the container must all exist, or the constructor throws.
 */
class ActionBarImplBase extends ActionBar {
	private Context themedContext;
	private boolean hasEmbeddedTabs;

	private boolean showingForMode;
	private boolean nowShowing;
	private boolean showHideAnimationEnabled;
	private ActionBarOverlayLayout overlayLayout;
	private ActionBarContainer container;
	private ActionBarContainer splitView;
	private ViewGroup topVisibilityView;
	private ActionBarView actionBarView;
	private ActionBarContextView contextView;

	private Context context;
	private ActionBarActivity activity;

	public ActionBarImplBase(ActionBarActivity activity, ActionBarCallback callback) {
		new ArrayList();
		new ArrayList();
		new Handler();
		// nowShowing starts true, and updateVisibility(boolean) only acts while it is false.
		this.nowShowing = true;
		this.activity = activity;
		this.context = activity;
		ActionBarActivity activity_ = this.activity;
		this.overlayLayout = (ActionBarOverlayLayout) activity_.findViewById(R.id.action_bar_overlay_layout);
		if (this.overlayLayout != null) {
			this.overlayLayout.setActionBar(this);
		}
		this.actionBarView = (ActionBarView) activity_.findViewById(R.id.action_bar);
		this.contextView = (ActionBarContextView) activity_.findViewById(R.id.action_context_bar);
		this.container = (ActionBarContainer) activity_.findViewById(R.id.action_bar_container);
		this.topVisibilityView = (ViewGroup) activity_.findViewById(R.id.top_action_bar);
		// Falls back to the container, so topVisibilityView is non-null whenever the constructor
		// returns.
		if (this.topVisibilityView == null) {
			this.topVisibilityView = this.container;
		}
		// The split bar is optional. splitView may stay null, and every use checks it.
		this.splitView = (ActionBarContainer) activity_.findViewById(R.id.split_action_bar);
		if ((this.actionBarView == null) || (this.contextView == null) || (this.container == null)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used with a compatible window decor layout");
		}
		this.actionBarView.setContextView(this.contextView);
		this.actionBarView.isSplitActionBar();
		boolean bool;
		// Bit 0x4 of the current options seeds the flag. A true enableHomeButtonByDefault() can also
		// force it on.
		if ((this.actionBarView.getDisplayOptions() & 0x4) != 0) {
			bool = true;
		} else {
			bool = false;
		}
		ActionBarPolicy location = ActionBarPolicy.get(this.context);
		if ((location.enableHomeButtonByDefault()) || (bool)) {
			bool = true;
		} else {
			bool = false;
		}
		setHomeButtonEnabled(bool);
		setHasEmbeddedTabs(location.hasEmbeddedTabs());
		this.actionBarView.setTitle(this.activity.getTitle());
	}

	private void setHasEmbeddedTabs(boolean enabled) {
		this.hasEmbeddedTabs = enabled;
		if (!this.hasEmbeddedTabs) {
			this.actionBarView.setEmbeddedTabView((ScrollingTabContainerView) null);
			this.container.setTabContainer(null);
		} else {
			this.container.setTabContainer(null);
			this.actionBarView.setEmbeddedTabView((ScrollingTabContainerView) null);
		}
		boolean bool = false;
		if (this.actionBarView.getNavigationMode() == 2) {
			bool = true;
		}
		ActionBarView actionBarView = this.actionBarView;
		// The flag is true only when hasEmbeddedTabs is false and the navigation mode is 2 (tabs).
		if ((this.hasEmbeddedTabs) || (!bool)) {
			bool = false;
		}
		actionBarView.setCollapsable(bool);
	}

	/**
	 * Shows the top bar, and the split bar if present, when they are hidden. They slide in only
	 * when isShowHideAnimationEnabled() is true. The argument is not read.
	 */
	private void updateVisibility(boolean ignored) {
		if (!this.showingForMode) {
		}
		if (!this.nowShowing) {
			this.nowShowing = true;
			this.topVisibilityView.clearAnimation();
			if (this.topVisibilityView.getVisibility() != 0) {
				boolean animate;
				if (isShowHideAnimationEnabled()) {
					animate = true;
				} else {
					animate = false;
				}
				if (animate) {
					Animation topAnimation = AnimationUtils.loadAnimation(this.context, R.anim.abc_slide_in_top);
					this.topVisibilityView.startAnimation(topAnimation);
				}
				this.topVisibilityView.setVisibility(0);
				if ((this.splitView != null) && (this.splitView.getVisibility() != 0)) {
					if (animate) {
						Animation bottomAnimation = AnimationUtils.loadAnimation(this.context, R.anim.abc_slide_in_bottom);
						this.splitView.startAnimation(bottomAnimation);
					}
					this.splitView.setVisibility(0);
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
		int i;
		if (enabled) {
			i = 4;
		} else {
			i = 0;
		}
		int j = this.actionBarView.getDisplayOptions();
		// Replaces only bit 0x4 and keeps the other bits. For example, options 0x0E with enabled
		// false become 0x0A.
		this.actionBarView.setDisplayOptions(i & 0x4 | j & 0xFFFFFFFB);
	}

	@Override
	public final Context getThemedContext() {
		// Resolved once and cached. With no actionBarWidgetTheme (resourceId 0), the activity
		// context itself is cached.
		if (this.themedContext == null) {
			TypedValue value = new TypedValue();
			this.context.getTheme().resolveAttribute(R.attr.actionBarWidgetTheme, value, true);
			int i = value.resourceId;
			if (i != 0) {
				this.themedContext = new ContextThemeWrapper(this.context, i);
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

	public final void onConfigurationChanged() {
		setHasEmbeddedTabs(ActionBarPolicy.get(this.context).hasEmbeddedTabs());
	}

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

	boolean isShowHideAnimationEnabled() {
		return this.showHideAnimationEnabled;
	}
}
