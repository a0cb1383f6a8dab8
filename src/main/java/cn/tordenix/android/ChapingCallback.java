package cn.tordenix.android;

/**
 * ChapingCallback stores the response of an interstitial poll request and
 * reports success (1) or failure (0) to the poller's interstitial handler.
 */
final class ChapingCallback implements PostCallback {
	
	final AdPoller owner;
	
	ChapingCallback(AdPoller adPoller) {
		this.owner = adPoller;
	}
	public final void onFailure() {
		
		AdPoller.LOG.i("onFailure");
		owner.sendChapingMessage(0);	
	}

	public final void onSuccess(String content) {
		owner.response = content;
		String str = "***ISRecv:"+content;
		AdPoller.LOG.i(str);
		owner.sendChapingMessage(1);
	}

}
