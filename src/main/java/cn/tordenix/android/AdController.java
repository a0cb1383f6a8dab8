/*
 * Holds one ad's settings, shows its content, and runs the app download its click can start.
 * `init` must run first, because it sets the activity, the handlers and the listener that every
 * later call uses. `loadAd` picks a loader by `adType`: 1 uses a bitmap thread, 2 and 4 load
 * `pageUrl` into the WebView with a timeout thread, and 3 uses a GIF thread. `getView` returns the
 * matching view. `toggleDownload` gets a `DownloadTask` from `LoaderManager`, and the
 * `onDownload*` callbacks turn its progress into toasts, listener codes and a status-bar
 * notification, ending with the package installer.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;

public class AdController {

	static Logger LOG = new Logger(AdController.class.getSimpleName());

	public String title, appName, downloadUrl, pageUrl;
	/**
	 * `state` is 0 after `init` and 1 once `loadAd` has run. `adType` selects both the loader in
	 * `loadAd` and the view in `getView`.
	 */
	int width = 0, height = 0, state = 0, adType = 0;
	/**
	 * init style
	 */
	private int style = 0;
	private int refreshInterval = 0;
	public int adSpace = 0,sequence=0,index = 0,timeout=6000,count = 0;
	public boolean showNotify = false;
	boolean loaded=false;
	private boolean notifyEnabled = true,toastEnabled = true;
	public Bitmap image = null;
	public AdAnimView view = null;
	public WebView webView = null;
	public ImageView imageView = null;
	private DownloadTask downloader = null;
	private AdControllerHandler downloadHandler = null;
	private LoaderManager manager = null;
	private Activity activity;

	/**
	 * Set by `init` and used by `sendUpdateMessage`, so that method throws until `init` has run.
	 */
	Handler updateHandler;
	public Handler handler = new ImageHandler(this);

	/**
	 * Static, so it counts the downloads started by `toggleDownload` across all controllers, not
	 * per ad.
	 */
	public static int downloadCount = 0;
	/**
	 * Taken from the download task's type in `toggleDownload`, and used both as the notification
	 * id and as the PendingIntent request code.
	 */
	private int notificationId = 0;

	private TcLoader listener;

	/**
	 * Does nothing when notifications were disabled in `init`. At 100 it removes the notification.
	 * For any other value it shows or updates it with "percent%" as the text.
	 */
	private void updateNotification(int percent) {
		if (this.notifyEnabled) {
			notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			if (percent == 100) {
				notificationManager.cancel(notificationId);
			} else {
				// The Notification and its PendingIntent are built once and then reused, so the
				// ticker text depends only on the first percent seen: 0 gives the start ticker,
				// and anything else gives the in-progress one.
				if (notification == null) {
					notification = new Notification();
					Intent appIntent = new Intent(activity, TordenixAdActivity.class);
					Bundle bundle = new Bundle();
					// The id goes into the extras as a string, and FLAG_UPDATE_CURRENT replaces
					// the extras of an existing PendingIntent with the same request code.
					bundle.putString("NOTID", "" + notificationId);
					appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					appIntent.putExtras(bundle);
					pendingIntent = PendingIntent.getActivity(activity, notificationId, appIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.icon = android.R.drawable.stat_sys_download;
					notification.when = System.currentTimeMillis();
					if (percent == 0) {
						notification.tickerText = title + "开始下载";
					} else {
						notification.tickerText = title + "正在下载";
					}
				}
				notification.setLatestEventInfo(activity, title, percent + "%", pendingIntent);
				notificationManager.notify(notificationId, notification);
			}
		}
	}

	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;

	/**
	 * Posts a bare message whose `what` code is the argument to the handler supplied in `init`.
	 */
	void sendUpdateMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		updateHandler.sendMessage(msg);
	}

	void sendHandlerMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	void setLoaded() {
		this.loaded = true;
	}

	/**
	 * Scales to the `width` and `height` from `init` with filtering on. A 0 in either dimension
	 * makes `createScaledBitmap` throw.
	 */
	final Bitmap scaleBitmap(Bitmap bitmap) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public final void loadAd() {
		this.state = 1;
		switch (adType) {
		case 1:
			new BitmapLoaderThread(this).start();
			break;
		case 2:
		case 4:
			if (webView != null) {
				// Clears the flag before a new page client is attached, so only that client's
				// `setLoaded` call can mark this load as done.
				this.loaded = false;
				webView.setWebViewClient(new PageWebViewClient(this));
			}
			webView.setWebChromeClient(new ChromeClient(this));
			if (pageUrl.length() > 7) {
				if (!pageUrl.substring(0, 7).equals("http://") && !pageUrl.substring(0, 8).equals("https://")) {
					pageUrl = "http://" + pageUrl;
				}
			} else {
				pageUrl = "http://" + pageUrl;
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setHorizontalScrollBarEnabled(false); // 水平不显示小方块
			webView.setHorizontalScrollbarOverlay(false); // 滚动条不遮挡自己编辑的页面

			webView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块
			webView.setVerticalScrollbarOverlay(false);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(pageUrl);
			// The timeout thread runs alongside the page load and receives this controller.
			Thread t = new Thread(new TimeoutTask(this));
			t.start();
			break;
		case 3:
			new GifLoaderThread(this).start();
			break;
		default:
			break;
		}
	}

	public final void init(Context context, int adtype, String pageUrl, String downloadUrl, int adSpace, int style,
			Handler updateHandler, int width, int height, int refreshInterval, int sequence, int index, int count,
			String appName, String title, boolean showNotify,boolean notifyEnabled,boolean toastEnabled,TcLoader listener) {
		this.activity = (Activity) context;
		this.adType = adtype;
		this.style = style;
		this.width = width;
		this.height = height;
		this.sequence = sequence;
		this.updateHandler = updateHandler;
		this.pageUrl = pageUrl;
		this.downloadUrl = downloadUrl;
		this.appName = appName;
		this.title = title;
		this.refreshInterval = refreshInterval;
		this.index = index;
		this.count = count;
		this.adSpace = adSpace;
		this.state = 0;
		this.downloadHandler = new AdControllerHandler(this);
		this.showNotify = showNotify;
		this.notifyEnabled = notifyEnabled;
		this.toastEnabled = toastEnabled;
		this.listener = listener;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final int getState() {
		return state;
	}

	public final int getStyle() {
		return style;
	}

	public final int getAdType() {
		return adType;
	}

	/**
	 * Returns null for any `adType` other than 1 to 4.
	 */
	public final View getView() {
		View view = null;
		switch (adType) {
		case 2:
		case 4:
			view = webView;
			break;
		case 3:
			view = this.view;
			break;
		case 1:
			view = imageView;
			break;
		}
		return view;
	}

	public final void onDownloadStart() {
		if(this.toastEnabled){
		Toast.makeText(activity, title + " 开始下载...", Toast.LENGTH_SHORT).show();
		}
		// Listener codes sent here: 1 when a download starts, 2 when it fails, 3 when a finished
		// file is an APK.
		if (listener != null) {
			listener.submitTcWithCode(this.appName, 1);
		}
		updateNotification(0);
	}

	public final void onDownloadProgress() {
		if (downloader != null) {
			if (downloader.contentLength != 0) {
				// The percent is computed in long arithmetic. For example, 2,500,000 of 10,000,000
				// bytes gives 25. The check above avoids a division by zero when the length is
				// unknown.
				int percent = (int) ((downloader.downloadedBytes * 100) / downloader.contentLength);
				updateNotification(percent);
			}
		}
	}

	public final void onDownloadError() {
		if(this.toastEnabled){
		Toast.makeText(activity, title + " 获取下载地址出错", Toast.LENGTH_SHORT).show();
		}
	}

	public final void onDownloadFailed() {
		if (listener != null) {
			listener.submitTcWithCode(this.appName, 2);
		}
	}

	public final void onDownloadFinished() {
		// The progress notification is removed first. The install prompt opens only when the saved
		// path ends in ".apk".
		updateNotification(100);
		if (downloader != null) {
			String filePath = downloader.getFilePath();
			File file = new File(filePath);
			if (filePath.endsWith(".apk")) {
				if (listener != null) {
					listener.submitTcWithCode(this.appName, 3);
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Opens the installer for the current file without reporting to the listener, and does nothing
	 * before a download has been started.
	 */
	public final void installApk() {
		if (downloader != null) {
			String filePath = downloader.getFilePath();
			File file = new File(filePath);
			if (filePath.endsWith(".apk")) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}
	}

	public final void onDownloading() {
		if(this.toastEnabled){
		Toast.makeText(activity, title + " 正在下载", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The first call creates the download task. Later calls branch on its status: 1, 2 and 6 only
	 * show the in-progress toast, while 3, 4, 5 and 7 call `restart`.
	 */
	public final void toggleDownload() {
		if (downloader == null) {
			manager = LoaderManager.getInstance();
			downloadCount++;
			downloader = manager.obtainLoader(activity, downloadHandler, downloadUrl);
			notificationId = downloader.getType();
		} else {
			int status = downloader.getStatus();
			switch (status) {
			case 1:
			case 2:
			case 6:
				onDownloading();
				break;
			case 3:
			case 4:
			case 5:
			case 7:
				downloader.restart();
				break;
			}
		}
	}
}
