package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * RecvHandler handles the result of an interstitial poll of its AdPoller.
 * On success (1) the filtered response is passed to the interstitial listener.
 */
final class RecvHandler extends Handler {
	
	final AdPoller owner;
	
	RecvHandler(AdPoller adPoller){
		super();
		this.owner = adPoller;
	}

	public final void handleMessage(Message message) {
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 0:
				// Unlike PollHandler, a failure here does not schedule another poll.
				owner.paused = false;
				break;
			case 1:
				owner.paused = true;
				String m_strRecv = "m_strRecv:"+owner.response;
				AdPoller.LOG.i(m_strRecv);
				if(owner.chapingListener != null) {
					String adConfig = HttpPostTask.extractFilter(owner.response);
					// A null filter result or "0" means no config, so the listener is not called.
					if(adConfig!=null && !adConfig.equals("0"))
						owner.chapingListener.parseAdConfig(adConfig);
				}
			}
		}
		super.handleMessage(message);
	}
}
