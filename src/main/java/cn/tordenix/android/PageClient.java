/*
 * Handles page callbacks for a browser view. When a page finishes or fails, it hides the owner's
 * progress bar, and on failure it also sets a flag on the owner. Link navigation stays inside the
 * same view.
 */
package cn.tordenix.android;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {
	final BrowserView owner;

    PageClient(BrowserView owner) {
		this.owner = owner;
    }
    public final void onPageFinished(WebView view, String url) {
    	owner.progressBar.setVisibility(View.GONE);
    }
    public final void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    	owner.loadFailed = true;
    	owner.progressBar.setVisibility(View.GONE);
    }
	@Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView that the URL has been handled here.
        return true;
    }
}
