package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * PopupHandler dismisses the in-screen ad on message 1 (its close button,
 * or no ad ready in time).
 */
final class PopupHandler extends Handler {

	final TordenixInScreenAd owner;

	PopupHandler(TordenixInScreenAd inScreenAd) {
		super();
		owner = inScreenAd;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			owner.DisScreenAd();
		}
		super.handleMessage(msg);
	}
}
