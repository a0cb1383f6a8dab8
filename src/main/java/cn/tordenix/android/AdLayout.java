package cn.tordenix.android;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

/**
 * AdLayout is the content view of the in-screen ad; its AdBannerManager
 * fills it and tells the callback when the ad is to be closed.
 */
public class AdLayout extends RelativeLayout {

	public AdLayout(Context context, Handler callback, String appId) {
		super(context);
		new AdBannerManager(context, this, callback, appId);
	}
}
