package cn.tordenix.android;

/**
 * AdLogger is the Logger of the SDK's public classes.
 */
public class AdLogger extends Logger {

	public AdLogger(String tag) {
		super(tag);
	}
}
