/*
 * Plays a highest-bid celebration: an avatar inside a container that scales up, then a frame
 * animation, then a callback four seconds later. setAvatar must come first, because it installs
 * the frame-animation drawable and loads the image. doAnimate then runs the scale-up; when that
 * ends, it starts the frames and schedules the listener. releaseObjects drops the animation view
 * and the drawable, and a scale-up that ends after that returns without starting anything.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AuctionHighestWinnerView extends FrameLayout {

    private CircleImageView ivProfile;
    private ImageView ivAnimation;
    /**
     * Set by setAvatar and cleared by releaseObjects; while it is null, the end step of doAnimate
     * does nothing and the listener is not called.
     */
    private AnimationDrawable animationDrawable;

    private FrameLayout lyAnimation;

    /**
     * Optional; called once per completed doAnimate, 4000 ms after the frame animation starts.
     */
    private OnFinishedListener mListener;

    public AuctionHighestWinnerView(@NonNull Context context) {
        super(context);
        setLayout();
    }

    public AuctionHighestWinnerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public AuctionHighestWinnerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout () {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auction_highest_bid, this, true);
        if (!isInEditMode()) {
            ivProfile = findViewById(R.id.iv_highest_bid);
            ivAnimation = findViewById(R.id.iv_animate);

            lyAnimation = findViewById(R.id.ly_animation);
        }
    }

    public void setAvatar (String src) {
        // Loaded again on each call and set as the background of the animation image, so that
        // doAnimate can later play its frames.
        animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_highest_bid);
        ivAnimation.setBackground(animationDrawable);

        // dontAnimate makes the avatar appear without Glide's fade.
        Glide.with(getContext())
                .load(src)
                .dontAnimate()
                .into(ivProfile);
    }

    public void doAnimate() {
        setVisibility(VISIBLE);

        // scale up the animation container
        ValueAnimator scaleUpAnimation = ValueAnimator.ofFloat(0.1f, 1.0f);
        scaleUpAnimation.setDuration(250);
        // Each update sets both scales of the container to the same value between 0.1 and 1.0 over
        // 250 ms, so it grows evenly from a tenth of its size.
        scaleUpAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animVal = (float) valueAnimator.getAnimatedValue();

                lyAnimation.setScaleX(animVal);
                lyAnimation.setScaleY(animVal);
            }
        });

        scaleUpAnimation.start();

        scaleUpAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Covers the case where releaseObjects has run or setAvatar never did.
                if (ivAnimation == null || animationDrawable == null) {
                    return;
                }
                ivAnimation.setVisibility(VISIBLE);

                animationDrawable.start();

                // The handler binds to the looper of the thread delivering this callback, so
                // onFinished runs on that same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener!=null) {
                            mListener.onFinished();
                        }
                    }
                }, 4000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    public void releaseObjects () {
        // Clears the background first, so the drawable is detached from the view before both
        // references are dropped.
        ivAnimation.setBackground(null);
        ivAnimation = null;
        animationDrawable = null;
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        this.mListener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
