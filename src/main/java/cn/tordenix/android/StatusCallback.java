package cn.tordenix.android;

/**
 * 自定义监听器
 */
public interface StatusCallback {
	/**
	 * 回调监听
	 */

	public void onStatus(boolean requestComplete, int what);

}
