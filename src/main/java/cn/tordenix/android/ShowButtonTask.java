/*
 * Runnable that makes the owner's close button visible; closeButton must be set before it runs.
 */
package cn.tordenix.android;

import android.view.View;

public final class ShowButtonTask
    implements Runnable
{
    final AdBannerManager owner;

    ShowButtonTask(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final void run()
    {
        owner.closeButton.setVisibility(View.VISIBLE);
    }
}
