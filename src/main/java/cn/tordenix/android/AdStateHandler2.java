/*
 * Handler that stores the what code of the messages it handles on the owner and answers code 2 by
 * sending code 0 through the owner.
 */
package cn.tordenix.android;

import android.os.Handler;
import android.os.Message;

final class AdStateHandler2 extends Handler
{
    final AdBannerManager owner;

    AdStateHandler2(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        // On an interrupted thread nothing is stored or sent, but the base handler still runs.
        if(!Thread.currentThread().isInterrupted())
        {
            owner.lastMessageWhat = msg.what;
            switch(msg.what)
            {
            case 2:
                owner.sendMessage(0, "");
                break;
            }
        }
        super.handleMessage(msg);
    }
}
