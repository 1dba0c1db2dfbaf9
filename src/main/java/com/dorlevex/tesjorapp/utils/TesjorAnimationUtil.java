/*
 * Static helpers that run entrance and exit animations on views. No state is kept between calls.
 * The varargs methods stagger the views by index, so a view passed earlier starts earlier. The
 * methods use three kinds of animation. ViewPropertyAnimator and ValueAnimator change real view
 * properties, and the changes stay. View Animations (alpha, translate, scale) only change how the
 * view is drawn. The map-header methods load their animations from XML resources.
 */
package com.dorlevex.tesjorapp.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.dorlevex.tesjorapp.R;

public class TesjorAnimationUtil {

    /**
     * Each view jumps to 4000 px below its laid-out spot, then slides back to 0 over 500 ms. Alpha
     * is forced to 1 first, so a view that was faded out earlier still shows.
     */
    public static void AnimateSlideUpIn(View... views){
        for(int i=0; i<views.length; i++){
            views[i].setAlpha(1);
            views[i].setTranslationY(4000);
            views[i].animate()
                    .translationY(0)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(500)
                    .setStartDelay(i*50) // offset for next animation
                    .start();
        }
    }

    public static void AnimateSlideDownInFix(View... views){
        for(int i = 0; i<views.length; i++){
            View v = views[i];
            // Removes any running or pending view Animation, so the new set replaces it and does
            // not overlap it.
            v.clearAnimation();

            // alpha for fade in
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(100);
            alphaAnimation.setInterpolator(new DecelerateInterpolator(4f));
            // The deltas are absolute pixels: the view is drawn 50 px above its place and moves
            // down to its place.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 0);
            translateAnimation.setInterpolator(new DecelerateInterpolator(4));
            translateAnimation.setDuration(500);

            // Passing false lets each child keep its own interpolator and duration. The fade ends
            // after 100 ms while the slide runs for the full 500 ms.
            AnimationSet animationSet = new AnimationSet(false);
            // fillAfter keeps the last frame (fully opaque, no offset) drawn after the set ends,
            // instead of snapping back.
            animationSet.setFillAfter(true);
            animationSet.setFillEnabled(true);
            // Views start 200 ms apart, so the fourth view (i = 3) starts after 600 ms.
            animationSet.setStartOffset(i*200);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);

            v.setAnimation(animationSet);
            animationSet.start();
        }
    }

    public static void AnimateScaleIn(View... views){
        for(int i = 0; i<views.length; i++){
            final View v = views[i];
            v.clearAnimation();

            // The five keyframes split the progress into four equal parts: the scale overshoots to
            // 1.15 at a quarter of the way, dips to 0.80 at half, and reaches 1.05 at three
            // quarters before settling at 1.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0f, 1.15f, 0.80f, 1.05f, 1f);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same value goes to X and Y, so the view scales evenly. The cast works
                    // because ofFloat yields Float values.
                    v.setScaleX((float)animation.getAnimatedValue());
                    v.setScaleY((float)animation.getAnimatedValue());
                }
            });
            scaleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility changes only when the animator starts, after its i*200 ms delay.
                    // Until then a hidden view stays hidden rather than flashing at full size.
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            scaleAnimator.setDuration(1000);
            scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnimator.setStartDelay(i*200);
            scaleAnimator.start();
        }
    }

    public static void AnimateScaleInSpin(View... views){
        int animation_duration = 200;
        int offset = 200;

        for(int i = 0; i<views.length; i++){
            views[i].setVisibility(View.VISIBLE);

            // With this constructor the pivot (50, 50) is in absolute pixels from the view's
            // top-left corner, not a fraction of the view's size.
            ScaleAnimation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 50f, 50f);
            anim.setDuration(animation_duration);
            anim.setStartOffset(offset*i);
            views[i].setAnimation(anim);
            anim.start();
        }
    }

    public static void AnimateScaleInMapHeader(Context context, View v){
        // Made visible before the XML animation starts so that the scale-in is seen.
        v.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.map_header_scale_in);
        v.startAnimation(anim);
    }

    public static void AnimateScaleOutMapHeader(Context context, View v){
        // Unlike the scale-in, visibility is left as it is here.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.map_header_scale_out);
        v.startAnimation(anim);
    }
}
