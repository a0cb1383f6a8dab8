/*
 * Sends the manager's messages to its methods on the handler's thread: 0 displays the ad, 4 shows
 * it with the click position, and 5 hides it.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler
{
    final AdBannerManager owner;

    AdMessageHandler(AdBannerManager adBannerManager)
    {
        owner = adBannerManager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // If the thread is interrupted, the message is dropped.
        if (!Thread.currentThread().isInterrupted())
        {
            switch (msg.what)
            {
            case 0:
                owner.displayAd();
                break;
            case 4:
                owner.showAd(msg.getData().getString("data"));
                break;
            case 5:
                owner.hideAd();
                break;
            }
        }
        super.handleMessage(msg);
    }
}
