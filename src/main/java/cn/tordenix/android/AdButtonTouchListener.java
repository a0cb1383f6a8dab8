package cn.tordenix.android;

import android.view.MotionEvent;
import android.view.View;

final class AdButtonTouchListener
    implements View.OnTouchListener
{
    final AdBannerManager owner;

    AdButtonTouchListener(AdBannerManager adbannermanager)
    {
        owner = adbannermanager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        boolean consumed = false;
        boolean flag = motionevent.getX() >= 0.0F && 
                motionevent.getY() >= 0.0F && 
                motionevent.getX() < (float)view.getWidth() && 
                motionevent.getY() < (float)view.getHeight();
        if (motionevent.getAction() == MotionEvent.ACTION_UP && flag && owner.adReady)
        {
            float fX = motionevent.getX();
            float fY = motionevent.getY();
            
            String strLocalTemp = "点击坐标:" + fX + "_" + fY ;
            
            owner.sendMessage(4, 
                    new StringBuilder().append(fX).append("_").append(fY).toString());
        }
        else
        {
            consumed = true;
        }
        return consumed;
    }
}
