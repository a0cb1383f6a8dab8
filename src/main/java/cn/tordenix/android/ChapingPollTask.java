/*
 * Runs one interstitial request for an AdPoller. Unless the poller is paused, it clears the
 * response and targets the backup server's interstitial path. When an AdBannerManager listener is
 * set, the listener is asked to detect the network before the builder is filled from
 * AdBannerManager's static fields. The body is then posted and a new ChapingCallback for the
 * poller is attached.
 */
package cn.tordenix.android;

public final class ChapingPollTask implements Runnable {
	
	final AdPoller owner;
	
	ChapingPollTask(AdPoller adPoller) {
		
		this.owner = adPoller;
	}
	
	public final void run() {
		if (owner.paused) {
			return;
		}
		
		owner.response = null;
		owner.url = HttpPostTask.backupServerUrl+owner.chapingPath;
		
		owner.params.reset();
		if(owner.chapingListener != null){
		// detectNetwork is called before the carrier and network type fields below are read.
		owner.chapingListener.detectNetwork();
	owner.params.appendParam(ParamBuilder.CODE, AdBannerManager.appId);
	owner.params.appendParam(ParamBuilder.BSID, AdBannerManager.packageName);
	owner.params.appendParam(ParamBuilder.PID, AdBannerManager.deviceModel);
	owner.params.appendParam(ParamBuilder.CZXT, AdBannerManager.appType);
	owner.params.appendParam(ParamBuilder.BID, AdBannerManager.osVersion);
	owner.params.appendParam(ParamBuilder.XHID, AdBannerManager.sdkVersion);
	owner.params.appendParam(ParamBuilder.KEY, AdBannerManager.deviceId);
	owner.params.appendParam(ParamBuilder.OPERATOR, AdBannerManager.carrierType+"");
	owner.params.appendParam(ParamBuilder.NID, AdBannerManager.networkType+"");
	owner.params.appendParam(ParamBuilder.FBL, AdBannerManager.screenSize);
		}
		owner.body = owner.params.getParams();
		
		owner.http.post(owner.url, owner.body);
		owner.http.setCallback(new ChapingCallback(this.owner));
	}
}
