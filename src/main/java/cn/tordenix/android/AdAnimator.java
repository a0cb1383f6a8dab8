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

    public AdAnimator(View view, View view1, View view2)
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
        primaryView = view;
        secondaryView = view1;
        tertiaryView = view2;
    }

    private void animate(View view, View view1, Animation animation, long l, long l1)
    {
        animation.setDuration(l);
        animation.setStartOffset(l1);
        view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new ViewAnimationListener(this, view1));
        view.startAnimation(animation);
        secondaryView.setVisibility(View.VISIBLE);
        secondaryView.bringToFront();
        secondaryView.startAnimation(animation);
    }

    public final void fadeIn(View view, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        animate(view, null, new AlphaAnimation(0.0F, 1.0F), l, l1);
    }

    public final void slideInFromRight(View view, View view1, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        animate(view, view1, new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F), l, l1);
    }

    public final void slideInFromTop(View view, View view1, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        animate(view, view1, new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, -1F, Animation.RELATIVE_TO_PARENT, 0.0F), l, l1);
    }

    public final void zoomIn(View view, View view1, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        animate(view, view1, new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_PARENT, 0.5F, Animation.RELATIVE_TO_PARENT, 0.5F), l, l1);
    }

    public final void rotateIn(View view, View view1, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        animate(view, view1, new RotateAnimation(-90F, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F), l, l1);
    }

    public final void slideAndFade(View view, View view1, long l, long l1, boolean flag)
    {
        keepVisible = flag;
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        AlphaAnimation alphaanimation = new AlphaAnimation(0.0F, 1.0F);
        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(translateanimation);
        animationset.addAnimation(alphaanimation);
        animate(view, view1, animationset, l, l1);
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
