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
	private Context b;
	private boolean j;

	private boolean k;
	private boolean l;
	private boolean m;
	private ActionBarOverlayLayout d;
	private ActionBarContainer e;
	private ActionBarContainer i;
	private ViewGroup f;
	private ActionBarView g;
	private ActionBarContextView h;

	private Context a_3;
	private ActionBarActivity c;

	public ActionBarImplBase(ActionBarActivity activity, ActionBarCallback callback) {
		new ArrayList();
		new ArrayList();
		new Handler();
		// l starts true, and e(boolean) only acts while l is false.
		this.l = true;
		this.c = activity;
		this.a_3 = activity;
		ActionBarActivity activity_ = this.c;
		this.d = (ActionBarOverlayLayout) activity_.findViewById(R.id.action_bar_overlay_layout);
		if (this.d != null) {
			this.d.a(this);
		}
		this.g = (ActionBarView) activity_.findViewById(R.id.action_bar);
		this.h = (ActionBarContextView) activity_.findViewById(R.id.action_context_bar);
		this.e = (ActionBarContainer) activity_.findViewById(R.id.action_bar_container);
		this.f = (ViewGroup) activity_.findViewById(R.id.top_action_bar);
		// Falls back to the container, so f is non-null whenever the constructor returns.
		if (this.f == null) {
			this.f = this.e;
		}
		// The split bar is optional. i may stay null, and every use checks it.
		this.i = (ActionBarContainer) activity_.findViewById(R.id.split_action_bar);
		if ((this.g == null) || (this.h == null) || (this.e == null)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used with a compatible window decor layout");
		}
		this.g.a(this.h);
		this.g.h();
		boolean bool;
		// Bit 0x4 of the current options seeds the flag. A true location.e() can also force it on.
		if ((this.g.l() & 0x4) != 0) {
			bool = true;
		} else {
			bool = false;
		}
		ActionBarPolicy location = ActionBarPolicy.a(this.a_3);
		if ((location.e()) || (bool)) {
			bool = true;
		} else {
			bool = false;
		}
		b(bool);
		d(location.c());
		this.g.a(this.c.getTitle());
	}

	private void d(boolean enabled) {
		this.j = enabled;
		if (!this.j) {
			this.g.a((ScrollingTabContainerView) null);
			this.e.a(null);
		} else {
			this.e.a(null);
			this.g.a((ScrollingTabContainerView) null);
		}
		boolean bool = false;
		if (this.g.k() == 2) {
			bool = true;
		}
		ActionBarView actionBarView = this.g;
		// The flag is true only when j is false and k() returned 2.
		if ((this.j) || (!bool)) {
			bool = false;
		}
		actionBarView.d(bool);
	}

	/**
	 * Shows the top bar, and the split bar if present, when they are hidden. They slide in only
	 * when f() is true. The argument is not read.
	 */
	private void e(boolean ignored) {
		if (!this.k) {
		}
		if (!this.l) {
			this.l = true;
			this.f.clearAnimation();
			if (this.f.getVisibility() != 0) {
				boolean animate;
				if (f()) {
					animate = true;
				} else {
					animate = false;
				}
				if (animate) {
					Animation topAnimation = AnimationUtils.loadAnimation(this.a_3, R.anim.abc_slide_in_top);
					this.f.startAnimation(topAnimation);
				}
				this.f.setVisibility(0);
				if ((this.i != null) && (this.i.getVisibility() != 0)) {
					if (animate) {
						Animation bottomAnimation = AnimationUtils.loadAnimation(this.a_3, R.anim.abc_slide_in_bottom);
						this.i.startAnimation(bottomAnimation);
					}
					this.i.setVisibility(0);
				}
			}
		}
	}

	@Override
	public final int a() {
		return this.g.l();
	}

	@Override
	public final void a(boolean enabled) {
		int i;
		if (enabled) {
			i = 4;
		} else {
			i = 0;
		}
		int j = this.g.l();
		// Replaces only bit 0x4 and keeps the other bits. For example, options 0x0E with enabled
		// false become 0x0A.
		this.g.b(i & 0x4 | j & 0xFFFFFFFB);
	}

	@Override
	public final Context b() {
		// Resolved once and cached. With no actionBarWidgetTheme (resourceId 0), the activity
		// context itself is cached.
		if (this.b == null) {
			TypedValue value = new TypedValue();
			this.a_3.getTheme().resolveAttribute(R.attr.actionBarWidgetTheme, value, true);
			int i = value.resourceId;
			if (i != 0) {
				this.b = new ContextThemeWrapper(this.a_3, i);
				return this.b;
			}
			this.b = this.a_3;
		}
		return this.b;
	}

	@Override
	public final void b(boolean enabled) {
		this.g.c(enabled);
	}

	public final void c() {
		d(ActionBarPolicy.a(this.a_3).c());
	}

	public final void c(boolean enabled) {
		this.m = enabled;
		// Turning animation off also stops any slide already running on either bar.
		if (!enabled) {
			this.f.clearAnimation();
			if (this.i != null) {
				this.i.clearAnimation();
			}
		}
	}

	final void d() {
		// d() and e() call e(false) only when k actually flips, so repeated calls change nothing.
		if (!this.k) {
			this.k = true;
			e(false);
		}
	}

	final void e() {
		if (this.k) {
			this.k = false;
			e(false);
		}
	}

	boolean f() {
		return this.m;
	}
}
