/*
 * Posts tc records over one reusable HTTP client and DownloadParamBuilder, attaching a new
 * TcCallback after every post. submitTc and submitTcOther send an ad-info value to urlA, with
 * device fields from AdRotator or AdBannerManager respectively. submitTcWithCode sends a
 * download-type record to urlB, but only while enabled is true. It picks the field source by
 * comparing mode against the two app keys. urlA, urlB and enabled are never assigned here and are
 * read at call time.
 */
package cn.tordenix.android;

import android.os.Handler;

/**
 * TcLoader posts tc data with the device information of either the
 * AdRotator or the AdBannerManager.
 */
public class TcLoader{
	static Logger LOG = new Logger(TcLoader.class.getSimpleName());		
	public String urlA;
	public String urlB;
	public String body;
	/**
	 * Gates submitTcWithCode only; the other submit methods ignore it.
	 */
	public boolean enabled;
	/**
	 * Compared with == rather than equals against AdRotator.appKey and AdBannerManager.appId, so
	 * it selects a field set only when it is the very same String object.
	 */
	public String mode;
	public String tcPath = "/data/tc.php";
	public Handler handler;
	/* Async Http Client Object */
	private HttpPostTask http;
	private DownloadParamBuilder params;
	/**
	 * Every post replaces the callback with a new TcCallback bound to this loader.
	 */
	private void post(String url, String body) {
		http.post(url, body);
		http.setCallback(new TcCallback(this));
	}
	
	TcLoader(String mode){
		handler = new TcHandler(this);
		http = new HttpPostTask();
		params = new DownloadParamBuilder(http);
		this.mode = mode;
	}
	
	/**
	 * Builds the T group from AdRotator's eight device fields, then adds adInfo under T, stores
	 * the result in body and posts it to urlA.
	 */
	public final void submitTc(String adInfo) {
		params.resetTParams();
		params.appendTParam(SimpleParamBuilder.CODE, AdRotator.appKey);
		params.appendTParam(SimpleParamBuilder.BSID, AdRotator.packageName);
		params.appendTParam(SimpleParamBuilder.CZXT, AdRotator.protocolVersion);
		params.appendTParam(SimpleParamBuilder.PID, AdRotator.deviceModel);
		params.appendTParam(SimpleParamBuilder.BID, AdRotator.osVersion);
		params.appendTParam(SimpleParamBuilder.XHID, AdRotator.osName);
		params.appendTParam(SimpleParamBuilder.FBL, AdRotator.screenSize);
		params.appendTParam(SimpleParamBuilder.KEY, AdRotator.deviceId);
		params.appendTParam(DownloadParamBuilder.T, adInfo);
		body = params.getTParams();
		post(urlA, body);
	}
	public final void submitTcWithCode(String adInfo, int state) {
      // When disabled, nothing is built or sent and body keeps its previous value.
      if(enabled) {
    	  // If mode matches both references, the second block resets and overwrites the first. If
    	  // it matches neither, nothing is reset or appended, and the down-type group is sent in
    	  // whatever state an earlier call left it.
    	  if(mode == AdRotator.appKey) {
			params.resetDownTypeParams();
			params.appendDownTypeParam(ParamBuilder.CODE, AdRotator.appKey);
			params.appendDownTypeParam(ParamBuilder.BSID, AdRotator.packageName);
			params.appendDownTypeParam(ParamBuilder.PID, AdRotator.deviceModel);
			params.appendDownTypeParam(ParamBuilder.CZXT, AdRotator.protocolVersion);
			params.appendDownTypeParam(ParamBuilder.BID, AdRotator.osVersion);
			params.appendDownTypeParam(ParamBuilder.XHID, AdRotator.osName);
			params.appendDownTypeParam(ParamBuilder.KEY, AdRotator.deviceId);
			params.appendDownTypeParam(ParamBuilder.OPERATOR, AdRotator.carrierType+"");
			params.appendDownTypeParam(ParamBuilder.NID, AdRotator.networkType+"");
			params.appendDownTypeParam(ClickParamBuilder.CID, adInfo);
			// state is sent as decimal text, so 3 becomes "3".
			params.appendDownTypeParam(DownloadParamBuilder.DOWNTYPE, state+"");
    	  }
    	  if(mode == AdBannerManager.appId) {
  			params.resetDownTypeParams();
  			params.appendDownTypeParam(ParamBuilder.CODE, AdBannerManager.appId);
  			params.appendDownTypeParam(ParamBuilder.BSID, AdBannerManager.packageName);
  			params.appendDownTypeParam(ParamBuilder.PID, AdBannerManager.deviceModel);
  			params.appendDownTypeParam(ParamBuilder.CZXT, AdBannerManager.appType);
  			params.appendDownTypeParam(ParamBuilder.BID, AdBannerManager.osVersion);
  			params.appendDownTypeParam(ParamBuilder.XHID, AdBannerManager.sdkVersion);
  			params.appendDownTypeParam(ParamBuilder.KEY, AdBannerManager.deviceId);
  			params.appendDownTypeParam(ParamBuilder.OPERATOR, AdBannerManager.carrierType+"");
  			params.appendDownTypeParam(ParamBuilder.NID, AdBannerManager.networkType+"");
  			params.appendDownTypeParam(ClickParamBuilder.CID, adInfo);
  			params.appendDownTypeParam(DownloadParamBuilder.DOWNTYPE, state+"");
      	  }
			body = params.getDownTypeParams();
			post(urlB, body);
      }
	}
	/**
	 * Same as submitTc but with AdBannerManager's fields, where app type and SDK version take the
	 * CZXT and XHID keys.
	 */
	public final void submitTcOther(String adInfo) {
		params.resetTParams();
		params.appendTParam(SimpleParamBuilder.CODE, AdBannerManager.appId);
		params.appendTParam(SimpleParamBuilder.BSID, AdBannerManager.packageName);
		params.appendTParam(SimpleParamBuilder.CZXT, AdBannerManager.appType);
		params.appendTParam(SimpleParamBuilder.PID, AdBannerManager.deviceModel);
		params.appendTParam(SimpleParamBuilder.BID, AdBannerManager.osVersion);
		params.appendTParam(SimpleParamBuilder.XHID, AdBannerManager.sdkVersion);
		params.appendTParam(SimpleParamBuilder.FBL, AdBannerManager.screenSize);
		params.appendTParam(SimpleParamBuilder.KEY, AdBannerManager.deviceId);
		params.appendTParam(DownloadParamBuilder.T, adInfo);
		body = params.getTParams();
		post(urlA, body);
	}
}
