/*
 * Reports page load results to the controller as handler messages. A finished page while in state
 * 1 sends message 2, and any error sets state 3 and sends message 3.
 */
package cn.tordenix.android;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient {
	final AdController loader;

	PageWebViewClient(AdController loader) {
		this.loader = loader;
	}

	public final void onPageFinished(WebView view, String url) {
		// After an error or a timeout, a page that finishes late is ignored, so it cannot report
		// success.
		if(loader.state == 3 || loader.loaded)
		{
			return;
		}
		if(loader.state == 1)
		{
			loader.sendHandlerMessage(2);
		}
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		loader.state = 3;
		loader.sendHandlerMessage(3);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
