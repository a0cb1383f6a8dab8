/*
 * Sends click reports over one reusable HTTP client and ClickParamBuilder. The C methods take
 * device fields from AdRotator's statics, and the D methods take them from AdBannerManager's. The
 * plain variants send only the click id to reportUrlC. The WithDetail variants add click type and
 * coordinates and post to reportUrlD. Each call resets its parameter group, appends, posts and
 * attaches a fresh logging callback.
 */
package cn.tordenix.android;

/**
 * StatsReporter posts click reports with the device information of either
 * the AdRotator or the AdBannerManager.
 */
public class StatsReporter {
	static Logger LOG = new Logger(StatsReporter.class.getSimpleName());		
	private HttpPostTask http;
    private ClickParamBuilder params;
    
    /**
     * Endpoint for the detailed reports; both URLs are static, never assigned in this class, and
     * read when each report is made.
     */
    public static String reportUrlD;
    /**
     * Endpoint for the id-only reports sent by reportC and reportD.
     */
    public static String reportUrlC;
    
    StatsReporter() {
    	http = new HttpPostTask();
    	params = new ClickParamBuilder(http);
    }
    /**
     * Posts an id-only click report with AdRotator's nine device fields, with the click id
     * appended last, and logs the reply through ReportCallbackD.
     */
    public final void reportC(String clickId) {
    	String postUrlC = reportUrlC;
		params.resetCidParams();
		params.appendCidParam(ParamBuilder.CODE, AdRotator.appKey);
		params.appendCidParam(ParamBuilder.BSID, AdRotator.packageName);
		params.appendCidParam(ParamBuilder.PID, AdRotator.deviceModel);
		params.appendCidParam(ParamBuilder.CZXT, AdRotator.protocolVersion);
		params.appendCidParam(ParamBuilder.BID, AdRotator.osVersion);
		params.appendCidParam(ParamBuilder.XHID, AdRotator.osName);
		params.appendCidParam(ParamBuilder.KEY, AdRotator.deviceId);
		params.appendCidParam(ParamBuilder.OPERATOR, AdRotator.carrierType+"");
		params.appendCidParam(ParamBuilder.NID, AdRotator.networkType+"");
		params.appendCidParam(ClickParamBuilder.CID, clickId);
		String postParamsC = params.getCidParams();

		http.post(postUrlC, postParamsC);
		http.setCallback(new ReportCallbackD(this));
		
	}
    
    /**
     * Uses the builder's click group, which is separate from the cid group used by reportC. The
     * click type is sent as decimal text, so 2 becomes "2".
     */
    public final void reportCWithDetail(String clickId, int clickType, String coordinates) {
    	String postUrlD = reportUrlD;
		
		params.resetClickParams();
		params.appendClickParam(ParamBuilder.CODE, AdRotator.appKey);
		params.appendClickParam(ParamBuilder.BSID, AdRotator.packageName);
		params.appendClickParam(ParamBuilder.PID, AdRotator.deviceModel);
		params.appendClickParam(ParamBuilder.CZXT, AdRotator.protocolVersion);
		params.appendClickParam(ParamBuilder.BID, AdRotator.osVersion);
		params.appendClickParam(ParamBuilder.XHID, AdRotator.osName);
		params.appendClickParam(ParamBuilder.KEY, AdRotator.deviceId);
		params.appendClickParam(ParamBuilder.OPERATOR, AdRotator.carrierType+"");
		params.appendClickParam(ParamBuilder.NID, AdRotator.networkType+"");
		params.appendClickParam(ClickParamBuilder.CID, clickId);
		params.appendClickParam(ClickParamBuilder.CLICK, clickType+"");
		// Concatenating with "" turns a null coordinates argument into the text "null" rather than
		// passing null.
		params.appendClickParam(ClickParamBuilder.ZB, coordinates+"");
		String postParamsD = params.getClickParams();
		
		http.post(postUrlD, postParamsD);
		http.setCallback(new ReportCallbackC(this));
	}
    /**
     * Same request as reportC, but with AdBannerManager's fields, where app type and SDK version
     * fill the CZXT and XHID keys; the reply is logged through ReportCallbackD2.
     */
    public final void reportD(String clickId) {
    	String postUrlC = reportUrlC;
		params.resetCidParams();
		params.appendCidParam(ParamBuilder.CODE, AdBannerManager.appId);
		params.appendCidParam(ParamBuilder.BSID, AdBannerManager.packageName);
		params.appendCidParam(ParamBuilder.PID, AdBannerManager.deviceModel);
		params.appendCidParam(ParamBuilder.CZXT, AdBannerManager.appType);
		params.appendCidParam(ParamBuilder.BID, AdBannerManager.osVersion);
		params.appendCidParam(ParamBuilder.XHID, AdBannerManager.sdkVersion);
		params.appendCidParam(ParamBuilder.KEY, AdBannerManager.deviceId);
		params.appendCidParam(ParamBuilder.OPERATOR, AdBannerManager.carrierType+"");
		params.appendCidParam(ParamBuilder.NID, AdBannerManager.networkType+"");
		params.appendCidParam(ClickParamBuilder.CID, clickId);
		String postParamsC = params.getCidParams();

		http.post(postUrlC, postParamsC);
		http.setCallback(new ReportCallbackD2(this));
		
	}
    
    /**
     * Detailed counterpart of reportD: AdBannerManager's fields plus the click id, type and
     * coordinates, posted to reportUrlD.
     */
    public final void reportDWithDetail(String clickId, int clickType, String coordinates) {
    	String postUrlD = reportUrlD;
		
		params.resetClickParams();
		params.appendClickParam(ParamBuilder.CODE, AdBannerManager.appId);
		params.appendClickParam(ParamBuilder.BSID, AdBannerManager.packageName);
		params.appendClickParam(ParamBuilder.PID, AdBannerManager.deviceModel);
		params.appendClickParam(ParamBuilder.CZXT, AdBannerManager.appType);
		params.appendClickParam(ParamBuilder.BID, AdBannerManager.osVersion);
		params.appendClickParam(ParamBuilder.XHID, AdBannerManager.sdkVersion);
		params.appendClickParam(ParamBuilder.KEY, AdBannerManager.deviceId);
		params.appendClickParam(ParamBuilder.OPERATOR, AdBannerManager.carrierType+"");
		params.appendClickParam(ParamBuilder.NID, AdBannerManager.networkType+"");
		params.appendClickParam(ClickParamBuilder.CID, clickId);
		params.appendClickParam(ClickParamBuilder.CLICK, clickType+"");
		params.appendClickParam(ClickParamBuilder.ZB, coordinates+"");
		String postParamsD = params.getClickParams();
		
		http.post(postUrlD, postParamsD);
		http.setCallback(new ReportCallbackC2(this));
	}
}
