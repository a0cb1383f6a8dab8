package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

    final AdFrameView view;

    RefreshHandler(AdFrameView adframeviewMain) {
        super();
        view = adframeviewMain;
    }

    @Override
    public final void handleMessage(Message message) {
        view.invalidate();
    }
}
