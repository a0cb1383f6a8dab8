/*
 * Redraws the ad image view on the handler's thread whenever any message arrives, whatever its
 * contents.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    final AdImageView view;

    RefreshHandler(AdImageView adImageView) {
        super();
        view = adImageView;
    }

    @Override
    public final void handleMessage(Message message) {
        view.invalidate();
    }
}
