package cn.tordenix.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AdMessageHandler extends Handler
{
    final AdBannerManager owner;

    AdMessageHandler(AdBannerManager this0)
    {
        owner = this0;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        if (!Thread.currentThread().isInterrupted())
        {
            switch (msg.what)
            {
            case 0:
                owner.displayAd();
                break;
            case 4:
                Bundle strLocalTemp  = msg.getData();
                String strPointInfo = strLocalTemp.getString("data");
                owner.showAd(strPointInfo);
                break;
            case 5:
                owner.hideAd();
                break;
            }
        }
        super.handleMessage(msg);
    }
}
