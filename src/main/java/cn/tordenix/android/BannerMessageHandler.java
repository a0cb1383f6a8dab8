package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * BannerMessageHandler stops polling on success (1) and posts the timer
 * task again after the interval on failure (2).
 */
final class BannerMessageHandler extends Handler {
	
	final BannerLoader owner;
	
	BannerMessageHandler(BannerLoader bannerLoader){
		super();
		this.owner = bannerLoader;
	}

	public final void handleMessage(Message message) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 1:
				owner.paused = true;
				break;
			case 2:
				owner.paused = false;
				owner.timerHandler.postDelayed(owner.timerTask, owner.intervalMs);
				break;
			}
		}
		super.handleMessage(message);
	}
}
