package cn.tordenix.android;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame and how long it is shown, in milliseconds.
 */
public class FrameData {

	public Bitmap bitmap;
	public int delay;

	FrameData(Bitmap bitmap, int delay) {
		this.bitmap = bitmap;
		this.delay = delay;
	}
}
