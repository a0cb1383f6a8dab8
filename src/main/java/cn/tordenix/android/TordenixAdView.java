/*
 * Holds a banner ad and hands it to an AdRotator, which is registered as AdManager's current ad.
 * The appId constructor does this only when PermissionChecker passes: it converts the 320x50 dp
 * size in STR_SIZE to pixels, disables ads in AdManager and creates the rotator. After that,
 * window focus changes pause the rotator with message 2 and resume it with message 3.
 */
package cn.tordenix.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class TordenixAdView extends RelativeLayout {
	public AdManager adManager;
	public AdRotator adRotator = null;
	private int width;
	private int height;
	private Activity activity;
	private static AdLogger logger = new AdLogger(TordenixAdView.class
			.getSimpleName());
	private boolean fixedSize = true;
	public static String STR_SIZE = "320_50";

	public TordenixAdView(Context context) {
		super(context);
	}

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

	/**
	 * Truncates toward zero; 50 dp at density 1.5 gives 75 px, and at density 1.33 gives 66 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale);
	}

	/**
	 * Reads the part after the first underscore, so "320_50" gives 50; null, text without an
	 * underscore, or a non-numeric part gives 0.
	 */
	public static int stringToHeight(String stringValue) {
		int height = 0;
		if (stringValue != null) {
			String strs[] = stringValue.split("_");
			if (strs.length >= 2 && isNumeric(strs[1]))
				height = Integer.parseInt(strs[1]);
		}
		return height;
	}

	public static int stringToWidth(String stringValue) {
		int width = 0;
		if (stringValue != null) {
			String strs[] = stringValue.split("_");
			if (strs.length >= 2 && isNumeric(strs[0]))
				width = Integer.parseInt(strs[0]);
		}
		return width;
	}

	public TordenixAdView(Context context, String appId) {
		super(context);
		activity = (Activity) context;
		if (PermissionChecker.checkPermissions(context)) {
			fixedSize = false;
			String str = STR_SIZE;
			width = dip2px(activity, stringToWidth(str));
			height = dip2px(activity, stringToHeight(str));
			setLayoutParams(new RelativeLayout.LayoutParams(width, height));
			setBackgroundColor(Color.TRANSPARENT);
			adManager = AdManager.getInstance();
			AdManager.setAdEnabled(false);
			adRotator = new AdRotator(context, this, width, height, appId,
					fixedSize);
			AdManager.setCurrentAd(adRotator);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// adRotator exists only if this same check passed in the constructor.
		if (PermissionChecker.checkPermissions(activity)) {
			if (hasFocus) {
				// Message 3 is sent only when the rotator was marked paused, which happens when
				// focus is lost.
				if (adRotator.paused) {
					adRotator.sendMessage(3, "");

				}
			} else {
				adRotator.paused = true;
				adRotator.sendMessage(2, "");
			}

		}
	}

	/**
	 * 设置广告大小和默认的背景色 , 如果不设置，底色为透明，广告显示区域也是默认获得的
	 * 
	 * @param width
	 *            广告条的宽度
	 * @param height
	 *            广告条的高度
	 */
	public void setAdViewSize(int width, int height) {
		// Relies on layout params already being set, such as those from the appId constructor;
		// without any, param is null.
		LayoutParams param = (LayoutParams) this.getLayoutParams();
		param.width = width;
		param.height = height;
		this.setLayoutParams(param);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
