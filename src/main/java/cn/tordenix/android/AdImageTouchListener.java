/*
 * Forwards a tap on an image ad to its AdRotator as message 4 carrying the lift position as "x_y",
 * but only when the finger lifts inside the view's bounds.
 */
package cn.tordenix.android;

import android.view.MotionEvent;
import android.view.View;

final class AdImageTouchListener
	implements android.view.View.OnTouchListener
{

	final AdRotator owner;

	AdImageTouchListener(AdRotator adrotator)
	{
		super();
		owner = adrotator;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		boolean flag = false;
		// The bounds are half-open: a lift at exactly x == width or y == height counts as outside
		// and is not reported.
		if(motionevent.getX() >= 0.0F && motionevent.getY() >= 0.0F && motionevent.getX() < view.getWidth() && motionevent.getY() < view.getHeight())
			flag = true;
		if(motionevent.getAction() == MotionEvent.ACTION_UP && flag)
		{
			float f = motionevent.getX();
			float f1 = motionevent.getY();
			owner.sendMessage(4, f + "_" + f1);
			// Returning true for every other event keeps the rest of the gesture coming to this
			// listener.
			return false;
		}
		return true;
	}
}
