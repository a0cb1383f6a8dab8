package cn.tordenix.android;

import android.view.View;

/**
 * StopListener stops loading the ad browser's page.
 */
final class StopListener implements View.OnClickListener {

	final TordenixAdActivity owner;

	StopListener(TordenixAdActivity activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// Goes to the WebView itself, while the other buttons go through BrowserView.
		owner.container.browser.webView.stopLoading();
	}
}
