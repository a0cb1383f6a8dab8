/*
 * Runs a background loop that takes frames from the view's GIF decoder, stores each frame's bitmap
 * on the view, asks the view's handler to redraw, then sleeps for that frame's delay.
 */
package cn.tordenix.android;

import android.os.Message;
import android.os.SystemClock;

final class RefreshThread extends Thread {

    final AdImageView view;

    private RefreshThread(AdImageView adImageView) {
        super();
        view = adImageView;
    }

    RefreshThread(AdImageView adImageView, byte byte0) {
        this(adImageView);
    }

    @Override
    public final void run() {
        if (view.gifDecoder == null) return;
        while (view.enabled) {
            // While paused, the loop checks again every 10 ms until the view is resumed or
            // disabled.
            if (view.paused) {
                SystemClock.sleep(10L);
            } else {
                FrameData frameData = view.gifDecoder.nextFrame();
                view.frameBitmap = frameData.bitmap;
                long delay = frameData.delay;
                if (view.handler == null) break;
                Message msg = view.handler.obtainMessage();
                view.handler.sendMessage(msg);
                SystemClock.sleep(delay);
            }
        }
    }
}
