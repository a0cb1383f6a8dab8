/*
 * Builds two separate encoded parameter strings, t and downtype, using the separators of the given
 * HttpPostTask, which are read again on every append. Resetting one string leaves the other
 * untouched. Each getter returns null until its first append.
 */
package cn.tordenix.android;

import java.net.URLEncoder;

public class DownloadParamBuilder {
	private static AdLogger logger = new AdLogger(
			DownloadParamBuilder.class.getSimpleName());
	public static String T = "t";
	public static String DOWNTYPE = "downtype";
	private String tParams = null;
	private String downTypeParams = null;
	private HttpPostTask config = null;

	public DownloadParamBuilder(HttpPostTask config) {
		this.config = config;
	}

	/**
	 * If encoding throws, the stack trace is printed and null is returned instead of a value.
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

	public final void resetTParams() {
		tParams = null;
	}

	public final void appendTParam(String name, String value) {
		// The first pair starts the string with no separator, and later pairs are prefixed with
		// paramSeparator, so the output keeps the order of the appends.
		if (tParams == null) {
			tParams = urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		} else {
			tParams += config.paramSeparator + urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		}
	}

	public final String getTParams() {
		return tParams;
	}

	public final void appendDownTypeParam(String name, String value) {
		if (downTypeParams == null) {
			downTypeParams = urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		} else {
			downTypeParams += config.paramSeparator + urlEncode(name) + config.keyValueSeparator
					+ urlEncode(value);
		}
	}

	public final void resetDownTypeParams() {
		downTypeParams = null;
	}

	public final String getDownTypeParams() {
		return downTypeParams;
	}

}
