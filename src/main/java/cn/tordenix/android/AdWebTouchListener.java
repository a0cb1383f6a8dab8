/*
 * Reports every finger lift on a web ad to its AdRotator as message 4 with the position "x_y",
 * without the bounds check the image listeners use.
 */
package cn.tordenix.android;

import android.view.MotionEvent;
import android.view.View;

final class AdWebTouchListener
	implements android.view.View.OnTouchListener
{

	final AdRotator owner;

	AdWebTouchListener(AdRotator adrotator)
	{
		super();
		owner = adrotator;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if(motionevent.getAction() == MotionEvent.ACTION_UP)
		{
			float f = motionevent.getX();
			float f1 = motionevent.getY();
			owner.sendMessage(4, f + "_" + f1);
			// Returning true for every other event keeps the rest of the gesture coming to this
			// listener.
			return false;
		} else
		{
			return true;
		}
	}
}
