/*
 * Runnable that calls the owner's requestAd each time it runs.
 */
package cn.tordenix.android;

public final class ReloadAdTask
    implements Runnable
{
    final AdBannerManager owner;

    ReloadAdTask(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final void run()
    {
        owner.requestAd();
    }
}
