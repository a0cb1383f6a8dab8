/*
 * Runnable that gives up on the ad if the owner's adReady flag is still false when it runs. It
 * cancels the pending hide and reload tasks, hides whichever ad views exist and sends what code 1
 * to the owner's callback.
 */
package cn.tordenix.android;

import android.os.Message;
import android.view.View;

public final class HideAdTask
    implements Runnable
{
    final AdBannerManager owner;

    HideAdTask(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final void run()
    {
        // When adReady is true it does nothing, and the shown ad and any queued reload stay in
        // place.
        if(!owner.adReady)
        {
            owner.hideHandler.removeCallbacks(owner.hideTask);
            owner.reloadHandler.removeCallbacks(owner.reloadTask);
            if(owner.adView != null)
                owner.adView.setVisibility(View.GONE);
            if(owner.adInfo != null)
            {
                if(owner.adInfo.imageView != null)
                    owner.adInfo.imageView.setVisibility(View.GONE);
                if(owner.adInfo.view != null) {
                    owner.adInfo.view.setVisibility(View.GONE);
                }
            }
            Message message = new Message();
            message.what = 1;
            if(owner.callback != null)
                owner.callback.sendMessage(message);
        }
    }
}
