package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

/**
 * PollHandler handles the result of an ad poll of its AdPoller.
 * On failure (0) the poll task is posted again after the poll interval;
 * on success (1) the filtered response is passed to the ad listener.
 */
final class PollHandler extends Handler {
	
	final AdPoller owner;
	
	PollHandler(AdPoller adPoller){
		super();
		this.owner = adPoller;
	}

	public final void handleMessage(Message message) {
		// Messages arriving on an interrupted thread are not acted on.
		if (!Thread.currentThread().isInterrupted()) {
			switch (message.what) {
			case 0:
				owner.paused = false;
				// A failed poll (0) schedules pollTask again after pollIntervalMs; a success does
				// not reschedule.
				owner.pollHandler.postDelayed(owner.pollTask, owner.pollIntervalMs);
				break;
			case 1:
				owner.paused = true;
				if(owner.adListener != null) {
					
					String adConfig = HttpPostTask.extractFilter(owner.response);
					// A null filter result or "0" means no ad config, so the listener is not
					// started.
					if(adConfig!=null && !adConfig.equals("0"))
						owner.adListener.start(adConfig);
				}
			}
		}
		super.handleMessage(message);
	}
}
