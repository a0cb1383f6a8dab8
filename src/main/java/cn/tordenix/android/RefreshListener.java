/*
 * Each click reaches the page through the owning activity's container and its browser, which are
 * read at click time rather than stored.
 */
package cn.tordenix.android;

import android.view.View;

/**
 * RefreshListener reloads the ad browser's page.
 */
final class RefreshListener implements View.OnClickListener {

	final TordenixAdActivity owner;

	RefreshListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		owner.container.browser.reload();
	}
}
