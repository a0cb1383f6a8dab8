/*
 * Builds and sends one ad request for an AdPoller. Unless the poller is paused, it clears the last
 * response and points the URL at the server's ad path. It then refills the shared parameter
 * builder from AdRotator's static device fields and posts the body through the poller's HTTP
 * client, with an AdCallback for the same poller attached.
 */
package cn.tordenix.android;

public final class AdPollTask implements Runnable {
	
	final AdPoller owner;
	
	AdPollTask(AdPoller adPoller) {
		
		this.owner = adPoller;
	}
	
	public final void run() {
		// A paused poller makes the run a no-op, so no request goes out and the previous URL, body
		// and response stay as they were.
		if (owner.paused) {
			return;
		}
		if(owner.adListener != null)
			owner.adListener.detectNetwork();
		owner.response = null;
		owner.url = HttpPostTask.serverUrl+owner.adPath;
		
		// Reset runs before the appends so each request starts from the builder's reset state;
		// with no AdRotator listener nothing is appended, and the body is whatever that state
		// yields.
		owner.params.reset();
		if(owner.adListener != null){
			owner.params.appendParam(ParamBuilder.CODE, AdRotator.appKey);
			owner.params.appendParam(ParamBuilder.BSID, AdRotator.packageName);
			owner.params.appendParam(ParamBuilder.PID, AdRotator.deviceModel);
			owner.params.appendParam(ParamBuilder.CZXT, AdRotator.protocolVersion);
			owner.params.appendParam(ParamBuilder.BID, AdRotator.osVersion);
			owner.params.appendParam(ParamBuilder.XHID, AdRotator.osName);
			owner.params.appendParam(ParamBuilder.KEY, AdRotator.deviceId);
			owner.params.appendParam(ParamBuilder.OPERATOR, AdRotator.carrierType+"");
			owner.params.appendParam(ParamBuilder.NID, AdRotator.networkType+"");
			owner.params.appendParam(ParamBuilder.FBL, AdRotator.screenSize);
			owner.params.appendParam(ParamBuilder.SIZE, AdRotator.screenWidth+"_"+AdRotator.screenHeight);
			// The height is a fixed "50"; every other value comes from AdRotator's static fields.
			owner.params.appendParam(ParamBuilder.HEIGHT, "50");
		}
		owner.body = owner.params.getParams();
		
		owner.http.post(owner.url, owner.body);
		// A new AdCallback bound to the owning poller is created on every run.
		owner.http.setCallback(new AdCallback(this.owner));
	}
}
