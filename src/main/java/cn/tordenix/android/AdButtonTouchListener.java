/*
 * Turns a lift of the finger inside the custom ad view into a show message with "x_y" coordinates,
 * once the ad is ready.
 */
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
        // The tap counts only when it ends inside the view's bounds.
        boolean flag = motionevent.getX() >= 0.0F && 
                motionevent.getY() >= 0.0F && 
                motionevent.getX() < view.getWidth() && 
                motionevent.getY() < view.getHeight();
        if (motionevent.getAction() == MotionEvent.ACTION_UP && flag && owner.adReady)
        {
            float fX = motionevent.getX();
            float fY = motionevent.getY();
            owner.sendMessage(4, fX + "_" + fY);
        }
        else
        {
            // Consuming the down event keeps the later up event coming to this listener.
            consumed = true;
        }
        return consumed;
    }
}
