package cn.tordenix.android;

import android.view.View;

/**
 * GoForwardListener goes forward a page in the ad browser.
 */
final class GoForwardListener implements View.OnClickListener {

	final TordenixAdActivity owner;

	GoForwardListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// Reads owner.container.browser at click time rather than keeping it, so a replaced
		// browser is still used.
		owner.container.browser.goForward();
	}
}
