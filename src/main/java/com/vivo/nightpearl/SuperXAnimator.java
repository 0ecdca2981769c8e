/*
 * Drives the SuperX card animations with Android property animators. An enter animation fades and
 * scales two views in while growing a third view's height. A change animation slides one card out
 * and another in while a copy view pulses and fades. An update animation fades one view out and
 * then scales another in. Each play method returns early on any null view, builds fresh animators
 * and keeps its set in a field so stopAnimator can cancel it; the enter and change methods share
 * one field, and the update method has its own.
 */
package com.vivo.nightpearl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ThemeIconUtils;

/**
 * SuperX animator of view
 */
public class SuperXAnimator
{
    /**
     * Application context used by the change and update animations to read dimension and drawable
     * resources.
     */
    private Context context = AODApplication.getAppContext();
    /**
     * Holds the set from the latest playEnterAnimation or playChangeAnimation call; a new call
     * replaces it without cancelling the earlier set, so stopAnimator can only reach the most
     * recent one.
     */
    private AnimatorSet animatorSet;
    private AnimatorSet fadeAnimatorSet;
    /**
     * Checked by stopAnimator; the play methods build local animators with the same name and do
     * not assign this field.
     */
    private ValueAnimator valueAnimator;

    /**
     * Start SuperX drawer enter animation
     *
     * @param nextView next view
     * @param shadowView shadow view
     * @param drawerView drawer view
     */
    public void playEnterAnimation(final View nextView, final View shadowView, final View drawerView)
    {
        LogUtil.debug("SuperXAnimator", "enterAnimator");
        if (nextView == null || shadowView == null || drawerView == null)
        {
            LogUtil.info("SuperXAnimator", "View is null!");
            return;
        }

        // Sizes come from the shadow view's layout params, i.e. the declared size rather than a
        // measured one, and serve both as the pivot base and as the drawer's final height.
        final int width = shadowView.getLayoutParams().width;
        final int height = shadowView.getLayoutParams().height;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator)
            {
                float nextAlpha = (float) valueAnimator.getAnimatedValue();
                // The drawer height follows progress and is truncated to int: with height 200,
                // progress 0.5 gives 100, and progress 1 gives the full shadow height.
                drawerView.getLayoutParams().height = (int) (height * nextAlpha);
                drawerView.requestLayout();
            }
        });
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        ObjectAnimator animatorEnterDeleteAlpha = ObjectAnimator.ofFloat(shadowView, "alpha", 0.0f, 1.0f);
        ObjectAnimator animatorEnterDeleteScaleX = ObjectAnimator.ofFloat(shadowView, "scaleX", 0.85f, 1f);
        ObjectAnimator animatorEnterDeleteScaleY = ObjectAnimator.ofFloat(shadowView, "scaleY", 0.85f, 1f);
        // Integer division, so width 301 gives pivot 150; centering the pivot makes the 0.85 to 1
        // scale grow from the middle rather than the top-left corner.
        shadowView.setPivotX(width / 2);
        shadowView.setPivotY(height / 2);

        ObjectAnimator animatorEnterScaleAlpha = ObjectAnimator.ofFloat(nextView, "alpha", 0.0f, 1.0f);
        ObjectAnimator animatorEnterScaleX = ObjectAnimator.ofFloat(nextView, "scaleX", 0.85f, 1f);
        ObjectAnimator animatorEnterScaleY = ObjectAnimator.ofFloat(nextView, "scaleY", 0.85f, 1f);
        nextView.setPivotX(width / 2);
        nextView.setPivotY(height / 2);

        animatorSet = new AnimatorSet();
        // All seven animators start together; the duration and interpolator set on the set below
        // apply to every child, so they finish together after 350 ms.
        animatorSet.playTogether(animatorEnterScaleAlpha, animatorEnterScaleX, animatorEnterScaleY,
                animatorEnterDeleteAlpha, animatorEnterDeleteScaleX, animatorEnterDeleteScaleY, valueAnimator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(350);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationStart");
                // The views become visible only once the set starts, when their alpha animators
                // begin at 0, so they fade in instead of appearing before the run.
                nextView.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationRepeat");
            }
        });
        animatorSet.start();
    }

    /**
     * Start change visual effect animation
     *
     * @param shadowCopyView shadow copy view
     * @param scaleView scale view
     * @param topSecondCopyView top - second copy view
     */
    public void playChangeAnimation(final View shadowCopyView, final View scaleView, final View topSecondCopyView)
    {
        LogUtil.info("SuperXAnimator", "changeAnimator");
        if (shadowCopyView == null || scaleView == null || topSecondCopyView == null)
        {
            LogUtil.debug("SuperXAnimator", "Have null view!");
            return;
        }

        // The slide distance is one card width plus its margin. For example, width 300 and margin
        // 20 give 320: the incoming card moves from -320 to 0 while scaleView moves from 0 to 320.
        int width = (int) (context.getResources().getDimension(R.dimen.super_x_notification_width) + context.getResources().getDimension(R.dimen.super_x_notification_card_margin));
        int height = (int) context.getResources().getDimension(R.dimen.super_x_notification_height);
        int distance = -width;
        // Offsets are reset before starting so the first frame matches the animators' start values
        // even if an earlier run left the views elsewhere.
        topSecondCopyView.setTranslationX(distance);
        scaleView.setTranslationX(0);
        shadowCopyView.setPivotX(shadowCopyView.getLayoutParams().width / 2);
        shadowCopyView.setPivotY(shadowCopyView.getLayoutParams().height / 2);
        // The same ROM check picks between the themed fillet frame and the default drawable as the
        // foreground of both sliding cards.
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary())
        {
            topSecondCopyView.setForeground(context.getDrawable(ThemeIconUtils.getFilletBackgroundFrame()));
            scaleView.setForeground(context.getDrawable(ThemeIconUtils.getFilletBackgroundFrame()));
        }
        else
        {
            topSecondCopyView.setForeground(context.getDrawable(R.drawable.super_x_foreground_frame));
            scaleView.setForeground(context.getDrawable(R.drawable.super_x_foreground_frame));
        }

        // Timeline: the copy enlarges to 1.03 by 1.1 over 0–300 ms, and the cards slide over 0–650
        // ms. The copy then shrinks back and fades from 0.5 to 0 over 650–1250 ms. The enlarge and
        // shrink animators drive the same properties but never overlap in time.
        PathInterpolator interpolatorEnlarge = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        ObjectAnimator animatorCardW = ObjectAnimator.ofFloat(shadowCopyView, "scaleX", 1f, 1.03f);
        ObjectAnimator animatorCardH = ObjectAnimator.ofFloat(shadowCopyView, "scaleY", 1f, 1.1f);
        animatorCardW.setInterpolator(interpolatorEnlarge);
        animatorCardW.setDuration(300);
        animatorCardH.setInterpolator(interpolatorEnlarge);
        animatorCardH.setDuration(300);

        PathInterpolator interpolatorShrink = new PathInterpolator(0.33f, 0.0f, 0.67f, 1f);
        ObjectAnimator animatorCopyCardW = ObjectAnimator.ofFloat(shadowCopyView, "scaleX", 1.03f, 1f);
        ObjectAnimator animatorCopyCardH = ObjectAnimator.ofFloat(shadowCopyView, "scaleY", 1.1f, 1f);
        ObjectAnimator animatorCopyCardAlpha = ObjectAnimator.ofFloat(shadowCopyView, "alpha", 0.5f, 0f);
        animatorCopyCardW.setInterpolator(interpolatorShrink);
        animatorCopyCardW.setDuration(600);
        animatorCopyCardW.setStartDelay(650);
        animatorCopyCardH.setInterpolator(interpolatorShrink);
        animatorCopyCardH.setDuration(600);
        animatorCopyCardH.setStartDelay(650);
        animatorCopyCardAlpha.setInterpolator(interpolatorShrink);
        animatorCopyCardAlpha.setDuration(600);
        animatorCopyCardAlpha.setStartDelay(650);

        // The second control point has y 1.25, so the curve passes above 1 late in the run and the
        // sliding cards slightly overshoot their end positions before settling.
        PathInterpolator interpolatorTranslate = new PathInterpolator(0.46f, 1.25f, 0.27f, 1.0f);
        ObjectAnimator animatorCardThirdLeft = ObjectAnimator.ofFloat(topSecondCopyView, "translationX", distance, 0);
        ObjectAnimator animatorCardThirdRight = ObjectAnimator.ofFloat(scaleView, "translationX", 0, width);
        animatorCardThirdLeft.setInterpolator(interpolatorTranslate);
        animatorCardThirdLeft.setDuration(650);
        animatorCardThirdRight.setInterpolator(interpolatorTranslate);
        animatorCardThirdRight.setDuration(650);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorCardW, animatorCardH, animatorCardThirdLeft,
                animatorCardThirdRight, animatorCopyCardW, animatorCopyCardH, animatorCopyCardAlpha);
        animatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationStart");
                // Puts the copy at half opacity from the start, which is the value the delayed
                // fade begins from, so there is no jump at 650 ms.
                shadowCopyView.setAlpha(0.5f);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationEnd");
                // After the fade to 0, full opacity is restored and the card that slid out is
                // hidden, so both views are ready for the next change.
                shadowCopyView.setAlpha(1f);
                scaleView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationRepeat");
            }
        });
        animatorSet.start();
    }

    /**
     * Start update animation
     *
     * @param nextCopyView next copy view
     * @param enterCardScaleView enter card scale view
     */
    public void playUpdateAnimation(final View nextCopyView, final View enterCardScaleView)
    {
        LogUtil.info("SuperXAnimator", "updateAnimator");
        if (nextCopyView == null || enterCardScaleView == null)
        {
            LogUtil.debug("SuperXAnimator", "Have null view!");
            return;
        }

        // Pivots are recomputed from these dimension resources on every frame, not from the views'
        // layout params.
        final int width = (int) context.getResources().getDimension(R.dimen.super_x_notification_width);
        final int height = (int) context.getResources().getDimension(R.dimen.super_x_notification_height);

        enterCardScaleView.setTranslationX(0);
        nextCopyView.setTranslationX(0);
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        // First phase: progress 0 to 1 fades and shrinks the outgoing copy.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(350);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float alpha = (float)animation.getAnimatedValue();
                // At progress 0.5 the copy has alpha 0.5 and scale 0.925; at 1 it is fully
                // transparent at scale 0.85.
                nextCopyView.setAlpha(1f - alpha);
                nextCopyView.setScaleX(1f - (alpha * 0.15f));
                nextCopyView.setScaleY(1f - (alpha * 0.15f));
                nextCopyView.setPivotX(width / 2);
                nextCopyView.setPivotY(height / 2);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // Keeps the incoming card hidden through the fade-out; the second animator shows
                // it when its own phase starts.
                enterCardScaleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                nextCopyView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        ValueAnimator scaleFadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleFadeInAnimator.setDuration(350);
        scaleFadeInAnimator.setInterpolator(interpolator);
        scaleFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float alpha = (float)animation.getAnimatedValue();
                enterCardScaleView.setAlpha(alpha);
                // Mirrors the first phase: scale rises from 0.85 to 1 and alpha from 0 to 1, so at
                // progress 0.5 the card is at 0.925 and half opacity.
                enterCardScaleView.setScaleX(0.85f + (alpha * 0.15f));
                enterCardScaleView.setScaleY(0.85f + (alpha * 0.15f));
                enterCardScaleView.setPivotX(width / 2);
                enterCardScaleView.setPivotY(height / 2);
            }
        });

        scaleFadeInAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                enterCardScaleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        fadeAnimatorSet = new AnimatorSet();
        // The fade-out runs for 350 ms and then the scale-in for 350 ms, 700 ms in total.
        fadeAnimatorSet.playSequentially(valueAnimator, scaleFadeInAnimator);
        fadeAnimatorSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                LogUtil.debug("SuperXAnimator", "onAnimationEnd");
                // The outgoing copy is hidden again when the whole set ends, matching what the
                // first phase's end listener already set.
                nextCopyView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        fadeAnimatorSet.start();
    }

    /**
     * Stop all animators
     */
    public void stopAnimator()
    {
        LogUtil.debug("SuperXAnimator", "stopAnimator");
        // Each animator is cancelled and dropped only while running; a set that has finished stays
        // referenced until a later play call replaces it.
        if (animatorSet != null && animatorSet.isRunning())
        {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (fadeAnimatorSet != null && fadeAnimatorSet.isRunning())
        {
            fadeAnimatorSet.cancel();
            fadeAnimatorSet = null;
        }
        if (valueAnimator != null && valueAnimator.isRunning())
        {
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
