/*
 * Once a page's load progress passes 20, hides the owning BrowserView's spinner and syncs the nav
 * bar's back and forward buttons with the WebView's history.
 */
package cn.tordenix.android;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressClient extends WebChromeClient {
	final BrowserView owner;
	
	ProgressClient(BrowserView owner) {
		this.owner = owner;
	}
	
	public final void onProgressChanged(WebView view, int progress) {
		// This can fire many times per page, and the nav bar setters ignore values that do not
		// change.
		if (progress > 20) {
			owner.progressBar.setVisibility(View.GONE);
			if (view.canGoBack()) {
				owner.container.navBar.setBackEnabled(true);
			} else {
				owner.container.navBar.setBackEnabled(false);
			}
			if (view.canGoForward()) {
				owner.container.navBar.setForwardEnabled(true);
			} else {
				owner.container.navBar.setForwardEnabled(false);
			}
		}
	}
	
}
