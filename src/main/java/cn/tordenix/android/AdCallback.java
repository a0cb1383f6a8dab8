package cn.tordenix.android;

/**
 * AdCallback stores the response of an ad poll request and reports
 * success (1) or failure (0) to the poller's ad handler.
 */
final class AdCallback implements PostCallback {
	
	final AdPoller owner;
	
	AdCallback(AdPoller adPoller) {
		this.owner = adPoller;
	}
	public final void onFailure() {
		
		AdPoller.LOG.i("onFailure");
		owner.sendAdMessage(0);	
	}

	public final void onSuccess(String content) {
		owner.response = content;
		String str = "***Recv:"+content;
		AdPoller.LOG.i(str);
		owner.sendAdMessage(1);
	}

}
