/*
 * Shows an in-app browser or a download prompt, depending on the launching intent's extras. A
 * "WebUrl" extra makes a BrowserContainer the whole content and wires five toolbar buttons, looked
 * up by ids 1 to 5, to navigation listeners. A numeric "NOTID" extra stores that id, gets the
 * LoaderManager singleton and asks whether to continue or cancel the download. onDestroy stops the
 * browser's timeout and destroys its WebView.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;

public class TordenixAdActivity extends Activity {
	final Activity activity = this;
	private static AdLogger logger = new AdLogger(TordenixAdActivity.class.getSimpleName());
	public BrowserContainer container;
	private int goBackButtonId = 1;
	private int goForwardButtonId = 2;
	private int refreshButtonId = 3;
	private int stopButtonId = 4;
	private int closeButtonId = 5;
	LoaderManager downloader;
	int notId = -1;
	String url;

	/**
	 * Any string that Integer.parseInt rejects counts as non-numeric, including null, empty text
	 * and digits outside the int range.
	 */
	private static boolean isNumeric(String str) {
		boolean ret = false;
		try {
			Integer.parseInt(str);
			ret = true;
		} catch (Exception ex) {
			ret = false;
		}

		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("WebUrl");
			if (url != null) {
				container = new BrowserContainer(this, url);
				// Must come before setContentView, because Android rejects window feature requests
				// once content has been set.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(container);
				// findViewById only finds these buttons if views inside the container carry ids 1
				// to 5; otherwise it returns null and setting the listener throws.
				ImageButton goBackButton = (ImageButton) findViewById(goBackButtonId);
				goBackButton.setOnClickListener(new GoBackListener(this));
				ImageButton goForwardButton = (ImageButton) findViewById(goForwardButtonId);
				goForwardButton.setOnClickListener(new GoForwardListener(this));
				ImageButton refreshButton = (ImageButton) findViewById(refreshButtonId);
				refreshButton.setOnClickListener(new RefreshListener(this));
				ImageButton stopButton = (ImageButton) findViewById(stopButtonId);
				stopButton.setOnClickListener(new StopListener(this));
				ImageButton closeButton = (ImageButton) findViewById(closeButtonId);
				closeButton.setOnClickListener(new CloseListener(this));
			}
			String ns = intent.getStringExtra("NOTID");
			if (ns != null && isNumeric(ns)) {
				notId = Integer.parseInt(ns);
				downloader = LoaderManager.getInstance();
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage("是否退出下载?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("继续下载",
								new ContinueDownloadListener(this))
						.setNegativeButton("取消下载",
								new CancelDownloadListener(this)).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Null when no "WebUrl" extra was given, so there is then no browser to clean up.
		if (container != null) {
			container.browser.cancelTimeout();
			container.browser.webView.destroy();
		}
		super.onDestroy();

	}

}
