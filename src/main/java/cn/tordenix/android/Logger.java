package cn.tordenix.android;

import android.util.Log;

/**
 * Logger writes the SDK's messages through android.util.Log under its tag.
 */
public class Logger {

	private String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public final void i(String msg) {
		Log.i(tag, msg);
	}

	public final void d(String msg) {
		Log.d(tag, msg);
	}

	public final void e(String msg) {
		Log.e(tag, msg);
	}

	public final void printExceptionStackTrace(Exception e) {
		Log.e(tag, e.toString(), e);
	}
}
