/*
 * Click handler that finishes its owning TordenixAdActivity, closing the screen it is attached to.
 */
package cn.tordenix.android;

import android.view.View;

/**
 * CloseListener closes the ad browser.
 */
final class CloseListener implements View.OnClickListener {

	final TordenixAdActivity owner;

	CloseListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		owner.finish();
	}
}
