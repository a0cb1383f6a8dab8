/*
 * Accumulates two independent query strings, cid and click, from URL-encoded name/value pairs.
 * Each pair is joined with the HttpPostTask's keyValueSeparator, and pairs are joined with its
 * paramSeparator. Each string stays null until its first append and goes back to null on its own
 * reset.
 */
package cn.tordenix.android;

import java.net.URLEncoder;

public class ClickParamBuilder {
	private static AdLogger logger = new AdLogger(
			ClickParamBuilder.class.getSimpleName());
	public static String CID = "cid";
	public static String CLICK = "click";
	public static String ZB = "zb";
	private String cidParams = null;
	private String clickParams = null;
	private HttpPostTask config = null;

	public ClickParamBuilder(HttpPostTask config) {
		this.config = config;
	}

	/**
	 * Encodes in form style with UTF-8, so a space becomes +. If encoding throws, the trace is
	 * printed and null is returned, which the concatenation then writes as the text null.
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

	public final void resetCidParams() {
		cidParams = null;
	}

	public final void appendCidParam(String name, String value) {
		// A null field means no pairs yet, so the first pair gets no leading separator. For
		// example, if the separators are = and &, appending a,1 then b,2 gives a=1&b=2.
		if (cidParams == null) {
			cidParams = urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		} else {
			cidParams += config.paramSeparator + urlEncode(name) + config.keyValueSeparator
					+ urlEncode(value);
		}
	}

	public final void resetClickParams() {
		clickParams = null;
	}

	public final void appendClickParam(String name, String value) {
		if (clickParams == null) {
			clickParams = urlEncode(name) + config.keyValueSeparator + urlEncode(value);
		} else {
			clickParams += config.paramSeparator + urlEncode(name) + config.keyValueSeparator
					+ urlEncode(value);
		}
	}

	public final String getCidParams() {
		return cidParams;
	}

	public final String getClickParams() {
		return clickParams;
	}

}
