/*
 * Collects request name/value pairs into one URL-encoded string using the separators of the given
 * HttpPostTask. The public static fields hold parameter key names. Pairs keep accumulating across
 * calls until reset clears the string.
 */
package cn.tordenix.android;

import java.net.URLEncoder;

public class ParamBuilder {
	private static AdLogger logger = new AdLogger(
			ParamBuilder.class.getSimpleName());
	public static String CODE = "code";
	public static String BSID = "bsid";
	public static String CZXT = "czxt";
	public static String PID = "pid";
	public static String BID = "bid";
	public static String XHID = "xhid";
	public static String KEY = "key";
	public static String OPERATOR = "operator";
	public static String NID = "nid";
	public static String FBL = "fbl";
	public static String SIZE = "size";
	public static String HEIGHT = "height";
	private String params = null;
	private HttpPostTask config = null;

	public ParamBuilder(HttpPostTask config) {
		this.config = config;
	}

	/**
	 * Returns null, after printing the stack trace, if encoding throws.
	 */
	private static String urlEncode(String param) {
		String result = null;
		try {
			result = URLEncoder.encode(param, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public final void reset() {
		params = null;
	}

	public final void appendParam(String name, String value) {
		// Null means empty, so the first name=value is stored as it is and later pairs get
		// paramSeparator first. getParams returns null until something has been appended.
		if (params == null) {
			params = urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		} else {
			params += config.paramSeparator + urlEncode(name) + config.keyValueSeparator
					+ urlEncode(value);
		}
	}

	public final String getParams() {
		return params;
	}

}
