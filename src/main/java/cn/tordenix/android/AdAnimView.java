package cn.tordenix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;

import java.io.InputStream;

/**
 * AdAnimView shows a GIF ad: AdImageView plays the frames that its
 * GifDecoder decodes, and the load listener is told whether the GIF could
 * be shown, even when it is set after the result came.
 */
public class AdAnimView extends AdImageView {

	private GifLoadListener listener;
	private int result = 0;		// 1 ready, -1 error

	public AdAnimView(Context context) {
		super(context, 5);
	}

	public void setInputStream(InputStream in) {
		gifDecoder = new GifDecoder(in, new StatusCallback() {
			@Override
			public void onStatus(boolean success, int status) {
				AdAnimView.this.onStatus(success, status);
				if (!success) {
					report(-1);
				} else if (status == 1) {
					report(1);
				}
			}
		});
		gifDecoder.start();
	}

	public synchronized void setLoadListener(GifLoadListener listener) {
		this.listener = listener;
		tell();
	}

	private synchronized void report(int result) {
		if (this.result == 0) {
			this.result = result;
			tell();
		}
	}

	private void tell() {
		if (listener == null) {
			return;
		}
		if (result == 1) {
			listener.onReady();
		} else if (result == -1) {
			listener.onError();
		}
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap frame = frameBitmap;
		if (frame != null) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
