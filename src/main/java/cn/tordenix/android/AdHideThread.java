/*
 * Sleeps two seconds on its own thread, then passes code 5 and an empty string to the owner's
 * sendMessage.
 */
package cn.tordenix.android;

public final class AdHideThread extends Thread {

	final AdBannerManager owner;

	public AdHideThread(AdBannerManager adbannermanager) {
		owner = adbannermanager;
	}

    @Override
    public final void run()
    {
        try
        {
            Thread.sleep(2000L);
        }
        catch (InterruptedException interruptedexception)
        {
            // An interrupt only ends the wait early, and code 5 is still sent.
            interruptedexception.printStackTrace();
        }
        owner.sendMessage(5, "");
    }
}
