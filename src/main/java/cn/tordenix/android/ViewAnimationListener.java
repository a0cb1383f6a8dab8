/*
 * Animation listener that, once an animation finishes, hides the view it was given and then brings
 * the owner's primary view to the front and shows it, but only when the owner's keepVisible flag
 * is set.
 */
package cn.tordenix.android;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationListener implements Animation.AnimationListener {
	private View v;
	final AdAnimator owner;

	public ViewAnimationListener(AdAnimator animator, View animatingView) {
		this.owner = animator;
		this.v = animatingView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// A null animating view is tolerated; the hiding step is simply skipped.
		if (v != null)
			v.setVisibility(View.GONE);
		if (owner.primaryView != null && owner.keepVisible) {
			owner.primaryView.bringToFront();
			owner.primaryView.setVisibility(View.VISIBLE);
		}
		if (owner.secondaryView != null) {
			owner.tertiaryView.bringToFront();
			owner.tertiaryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
