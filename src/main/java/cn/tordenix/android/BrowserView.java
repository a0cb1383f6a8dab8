/*
 * Turns a pipe-delimited spec into a full-screen WebView with a centered progress spinner, and may
 * schedule a delayed status report. The constructor parses the spec, may post delayedAction, lays
 * out both children, attaches PageClient and ProgressClient, then loads the page. ProgressClient
 * reads progressBar and container. cancelTimeout drops the pending post, and reportStatus sends
 * name, code and extra according to mode.
 */
package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class BrowserView extends RelativeLayout{
	private String url;
	private final int webViewId = 11;
	private final int progressId = 12;
	private int progressLeft;
	private int progressTop;
	private String name;
	private int code = 0;
	private String extra;
	private int delaySeconds = 0;
	private int mode = 0;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this view.
	 */
	public Handler handler = new Handler();
	public ReportStatusTask delayedAction;
	public static boolean firstLoad;
	public WebView webView;
	ProgressBar progressBar;
	BrowserContainer container;
	boolean loadFailed;
	StatsReporter statsReporter;
	static Logger log = new Logger(
			BrowserView.class.getSimpleName());

	
	public BrowserView(Context context, String url, BrowserContainer container) {
		super(context);
		this.delayedAction = new ReportStatusTask(this);
		this.container = container;
		int pos = 0;
		// The spec is url|name|code|extra|delay with an optional sixth mode field. Fewer than five
		// fields make the whole string the URL. For "a|b|3|c|5|1" the url is a, the name b, code
		// 3, extra c, a delay of 5 s and mode 1. A non-numeric code, delay or mode keeps its
		// default of 0.
		String[] values = url.split("\\|");
		if(values.length > 4)
		{
			this.url = values[pos++];
			this.name = values[pos++];
			if (AdRotator.isNumeric((values[pos]))) {
				this.code = Integer.parseInt((values[pos]));
			}
			pos++;
			this.extra =  values[pos++];
			if (AdRotator.isNumeric((values[pos]))) {
				this.delaySeconds = Integer.parseInt((values[pos]));
			}			
			pos++;
			if(values.length > pos)
			{
				if (AdRotator.isNumeric((values[pos]))) {
					this.mode = Integer.parseInt((values[pos]));
				}			
			}
		}
		else 
		{
			this.url = url;
		}
		loadFailed = false;
		statsReporter = new StatsReporter();
		long delayMSeconds = this.delaySeconds * 1000;
		// Only a view built while the static flag is true schedules the report. Clearing the flag
		// stops later views from scheduling until it is set again.
		if(firstLoad)
		{
			firstLoad = false;
			handler.postDelayed(delayedAction, delayMSeconds);
		}
		android.widget.RelativeLayout.LayoutParams lpMain = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);
		setLayoutParams(lpMain);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The margins are plain arithmetic: a 480 x 800 display gives a left of (480 - 66) / 2 =
		// 207 and a top of (800 - 150) / 2 = 325.
		progressLeft = (dm.widthPixels - 66) / 2;
		progressTop = (dm.heightPixels - 150) / 2;
		webView = new WebView(context);
		android.widget.RelativeLayout.LayoutParams lpWebView = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT,
				android.widget.RelativeLayout.LayoutParams.FILL_PARENT);

		webView.setId(webViewId);
		addView(webView, lpWebView);

		progressBar = new ProgressBar(context);
		android.widget.RelativeLayout.LayoutParams lpProgress = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpProgress.leftMargin = progressLeft;
		lpProgress.topMargin = progressTop;
		progressBar.setId(progressId);
		addView(progressBar, lpProgress);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(new ProgressClient(this));
		if (this.url != null) {
			if(!this.url.startsWith("http://") && !this.url.startsWith("https://"))
				this.url = "http://" + this.url;
			webView.loadUrl(this.url);	
		}
	}
	public final void goBack() {
		if (this.url != null) {
			webView.goBack();
		}
	}

	public final void goForward() {
		if (this.url != null) {
			webView.goForward();
		}
	}

	public final void reload() {
		if (this.url != null) {
			webView.reload();
		}
	}
	
	public final void cancelTimeout() {
		// Removes delayedAction only if it is still pending on the handler.
		handler.removeCallbacks(delayedAction);
	}
	
	public final void reportStatus() {
		// Mode 1 or 2 picks the reporter call. Any other mode, including the default 0, reports
		// nothing.
		if(mode == 1)
		{
			statsReporter.reportCWithDetail(name, code, extra);
		}
		if(mode == 2)
		{
			statsReporter.reportDWithDetail(name, code, extra);
		}
	}	
}
