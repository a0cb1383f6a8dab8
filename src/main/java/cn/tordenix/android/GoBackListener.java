package cn.tordenix.android;

import android.view.View;

/**
 * GoBackListener goes back a page in the ad browser.
 */
final class GoBackListener implements View.OnClickListener {

	final TordenixAdActivity owner;

	GoBackListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// The browser is looked up through the owner on each click, so it reaches the one shown
		// now.
		owner.container.browser.goBack();
	}
}
