/*
 * Click listener that closes the ad: it cancels the owner's pending hide and reload tasks, hides
 * the ad views, then sends what code 1 to the owner's callback.
 */
package cn.tordenix.android;

import android.os.Message;
import android.view.View;

final class CloseClickListener
    implements View.OnClickListener
{
    final AdBannerManager owner;

    CloseClickListener(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final void onClick(View view)
    {
        // Removing the reload task first keeps a queued reload from requesting a new ad after the
        // close.
        owner.hideHandler.removeCallbacks(owner.hideTask);
        owner.reloadHandler.removeCallbacks(owner.reloadTask);
        if (owner.adView != null)
            owner.adView.setVisibility(View.GONE);
        // Each view is null-checked on its own, so a partly built ad still closes.
        if (owner.adInfo != null)
        {
            if (owner.adInfo.imageView != null)
                owner.adInfo.imageView.setVisibility(View.GONE);
            if (owner.adInfo.view != null)
                owner.adInfo.view.setVisibility(View.GONE);
        }
        Message message = new Message();
        message.what = 1;
        if (owner.callback != null)
            owner.callback.sendMessage(message);
    }
}
