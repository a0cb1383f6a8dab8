/*
 * Keeps a reference to the controller but does nothing on progress updates, so page progress
 * causes no action here.
 */
package cn.tordenix.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ChromeClient extends WebChromeClient {
	final AdController loader;
	
	ChromeClient(AdController loader) {
		this.loader = loader;
	}
	
	public final void onProgressChanged(WebView view, int progress) {
	}
	
}
