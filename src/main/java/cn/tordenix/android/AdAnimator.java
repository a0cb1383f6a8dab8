/*
 * Builds entry animations for a view (fade, slide from the right or from the top, zoom, rotate,
 * and slide combined with fade) and runs each through one private helper that sets timing, makes
 * the view visible, attaches a listener and starts playback. Each public effect first writes its
 * keepVisible argument into the shared field, so only the value from the latest call is kept. The
 * same animation object is also started on secondaryView, which is brought to the front, so
 * secondaryView must be assigned before any effect is called.
 */
package cn.tordenix.android;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AdAnimator
{

    /**
     * Leaves primaryView, secondaryView and tertiaryView null, so secondaryView has to be assigned
     * before an effect runs, because animate dereferences it.
     */
    public AdAnimator()
    {
        effectOne = 1;
        effectTwo = 2;
        effectNone = -1;
        effectZero = 0;
        effectFour = 1;
        effectFive = 2;
        effectSix = 3;
        effectSeven = 4;
        effectEight = 5;
        effectNine = 6;
        effectTen = 7;
        keepVisible = false;
        defaultDuration = 2000L;
        defaultOffset = 0L;
    }

    /**
     * AdRotator builds its animator here, passing its primary frame followed by two extra image
     * frames.
     */
    public AdAnimator(View primaryView, View secondaryView, View tertiaryView)
    {
        effectOne = 1;
        effectTwo = 2;
        effectNone = -1;
        effectZero = 0;
        effectFour = 1;
        effectFive = 2;
        effectSix = 3;
        effectSeven = 4;
        effectEight = 5;
        effectNine = 6;
        effectTen = 7;
        keepVisible = false;
        defaultDuration = 2000L;
        defaultOffset = 0L;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.tertiaryView = tertiaryView;
    }

    /**
     * Duration and offset are in milliseconds; the offset delays the start after startAnimation is
     * called. The listener receives this animator and the view being replaced, which is null for a
     * fade-in.
     */
    private void animate(View view, View previousView, Animation animation, long duration, long offset)
    {
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        // A GONE view draws nothing, so the view is made visible before its animation starts.
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new ViewAnimationListener(this, previousView));
        view.startAnimation(animation);
        // The same Animation instance drives this view as well, so both share one duration, offset
        // and listener.
        secondaryView.setVisibility(View.VISIBLE);
        secondaryView.bringToFront();
        secondaryView.startAnimation(animation);
    }

    public final void fadeIn(View view, long duration, long offset, boolean keepVisible)
    {
        // Stored on the instance rather than passed to animate, so each call overwrites the
        // previous value.
        this.keepVisible = keepVisible;
        animate(view, null, new AlphaAnimation(0.0F, 1.0F), duration, offset);
    }

    public final void slideInFromRight(View view, View previousView, long duration, long offset, boolean keepVisible)
    {
        this.keepVisible = keepVisible;
        // X moves from 1.0 parent widths to 0 and Y stays put, so in a 320 px wide parent the view
        // starts 320 px to the right of its place.
        animate(view, previousView, new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F), duration, offset);
    }

    public final void slideInFromTop(View view, View previousView, long duration, long offset, boolean keepVisible)
    {
        this.keepVisible = keepVisible;
        // Y starts at -1 parent height, so in a 50 px tall parent the view starts 50 px above its
        // place and drops in.
        animate(view, previousView, new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F), duration, offset);
    }

    public final void zoomIn(View view, View previousView, long duration, long offset, boolean keepVisible)
    {
        this.keepVisible = keepVisible;
        // Both axes scale from 0 to full size around a pivot at half the parent's width and
        // height.
        animate(view, previousView, new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F), duration, offset);
    }

    public final void rotateIn(View view, View previousView, long duration, long offset, boolean keepVisible)
    {
        this.keepVisible = keepVisible;
        // Rotates from -90 degrees to 0 about the view's own bottom-left corner (x 0, y 1.0 of its
        // size).
        animate(view, previousView, new RotateAnimation(-90F, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F), duration, offset);
    }

    public final void slideAndFade(View view, View previousView, long duration, long offset, boolean keepVisible)
    {
        this.keepVisible = keepVisible;
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        // With false, each child keeps its own interpolator; the duration and offset that animate
        // sets on the set apply to both children, so they run together.
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(translateanimation);
        animationset.addAnimation(alphaanimation);
        animate(view, previousView, animationset, duration, offset);
    }

    private static Logger logger = new Logger(AdAnimator.class.getSimpleName());
    public final int effectOne;
    public final int effectTwo;
    public final int effectNone;
    public final int effectZero;
    public final int effectFour;
    public final int effectFive;
    public final int effectSix;
    public final int effectSeven;
    public final int effectEight;
    public final int effectNine;
    public final int effectTen;
    public boolean keepVisible;
    long defaultDuration;
    long defaultOffset;
    public View primaryView;
    public View secondaryView;
    public View tertiaryView;
}
