package cn.tordenix.android;

/**
 * Told whether the GIF of an AdAnimView could be shown.
 */
public interface GifLoadListener {

	void onReady();

	void onError();
}
