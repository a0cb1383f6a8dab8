/*
 * Runs one banner request for a BannerLoader. Unless the loader is paused, it sets the URL from
 * the server base and banner path and refills the loader's builder with AdRotator's device fields.
 * It then posts the body and attaches a new BannerCallback for the owner.
 */
package cn.tordenix.android;

public final class BannerTimerTask implements Runnable {
	
	final BannerLoader owner;
	
	BannerTimerTask(BannerLoader adPoller) {
		
		this.owner = adPoller;
	}
	
	public final void run() {
		if (owner.paused) {
			return;
		}
		
		owner.url = HttpPostTask.serverUrl+owner.bannerPath;
		// Unlike AdPollTask, the parameters are appended unconditionally, with no listener check.
		owner.params.reset();
		owner.params.appendParam(SimpleParamBuilder.CODE, AdRotator.appKey);
		owner.params.appendParam(SimpleParamBuilder.BSID, AdRotator.packageName);
		owner.params.appendParam(SimpleParamBuilder.CZXT, AdRotator.protocolVersion);
		owner.params.appendParam(SimpleParamBuilder.PID, AdRotator.deviceModel);
		owner.params.appendParam(SimpleParamBuilder.BID, AdRotator.osVersion);
		owner.params.appendParam(SimpleParamBuilder.XHID, AdRotator.osName);
		
		owner.params.appendParam(SimpleParamBuilder.FBL, AdRotator.screenSize);
		owner.params.appendParam(SimpleParamBuilder.KEY, AdRotator.deviceId);
		owner.body = owner.params.getParams();
		
		owner.http.post(owner.url, owner.body);
		owner.http.setCallback(new BannerCallback(this.owner));
	}
}
