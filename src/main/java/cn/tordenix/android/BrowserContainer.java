/*
 * Builds a full-screen relative layout holding a navigation bar and a browser view, with the
 * browser stretched to fill the space above the bar.
 */
package cn.tordenix.android;

import android.content.Context;
import android.widget.RelativeLayout;

public final class BrowserContainer extends RelativeLayout {

	public NavButtonBar navBar;
	public BrowserView browser;
	private final int navId = 111;

	public BrowserContainer(Context context, String url) {
		super(context);

		android.widget.RelativeLayout.LayoutParams lpDialog = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(lpDialog);
		navBar = new NavButtonBar(context);
		browser = new BrowserView(context, url, this);
		// The bar needs this id before the ABOVE rule below can name it; the RelativeLayout finds
		// the anchor child by this id.
		navBar.setId(navId);
		android.widget.RelativeLayout.LayoutParams lp=new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.ABOVE, navId);
		browser.setLayoutParams(lp);
		addView(navBar);
		addView(browser);
	}
}
