/*
 * A banner that shows an available coupon amount over a language-dependent background image and
 * slides in from, or out to, the right. setCouponAvailable stores the amount, writes it into the
 * outlined text after 100 ms, and starts the hide animation when the amount is below 1.
 * animateShow and animateHide run a horizontal TranslateAnimation and report completion through
 * the optional AnimationListener. The setVisibility override drops the background image whenever
 * the view becomes GONE, and animateShow sets it again.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.NumberFormat;
import com.dorlevex.tesjorapp.utils.customfonts.AutoResizeTextView;

public class TesjorAvailableCouponView extends FrameLayout {
    private AutoResizeTextView text;
    private ImageView image;
    /**
     * The delayed text update reads this field when it runs, so it shows the latest amount rather
     * than the one passed when the update was posted.
     */
    private double coupon = 0;
    private AnimationListener animationListener;

    public TesjorAvailableCouponView(Context context) {
        super(context);
        initView();
    }

    public TesjorAvailableCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TesjorAvailableCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TesjorAvailableCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // attachToRoot false followed by addView adds the layout's root as a single child of this
        // FrameLayout.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.available_coupon_view, this, false));
        text = (AutoResizeTextView) findViewById(R.id.amount_text);
        image = (ImageView) findViewById(R.id.image_background);
    }

    public void animateShow() {
        setCouponAvailable(coupon);
        // Only the exact language code "EN" selects the English image; any other code selects the
        // _kh drawable.
        image.setImageResource(LanguageHelper.with(getContext()).getLanguageCode().equals("EN") ? R.drawable.available_coupon_this_month : R.drawable.available_coupon_this_month_kh);
        // The slide runs only when the view is not yet visible; an already visible banner just has
        // its amount and image refreshed.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            // The animation starts offset by the view's full width to the right and decelerates to
            // its resting place over 500 ms; before layout getWidth() is 0 and the slide covers no
            // distance.
            TranslateAnimation translateAnimation = new TranslateAnimation(getWidth(), 0, 0, 0);
            translateAnimation.setInterpolator(new DecelerateInterpolator(4f));
            translateAnimation.setDuration(500);
            setAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            translateAnimation.start();
        }
    }

    public void animateHide() {
        if (getVisibility() != GONE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0, getWidth(), 0, 0);
            translateAnimation.setInterpolator(new DecelerateInterpolator(4f));
            translateAnimation.setDuration(800);
            setAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view becomes GONE only when the 800 ms slide ends, which also clears the
                    // image through setVisibility, and then the listener is notified.
                    clearAnimation();
                    setVisibility(GONE);
                    if (animationListener != null) {
                        animationListener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            translateAnimation.start();
        } else {
            // If the view is already gone, the override still runs and clears the image again, but
            // no listener is called.
            setVisibility(GONE);
        }

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            // Resource id 0 clears the ImageView, so a hidden banner holds no background drawable.
            image.setImageResource(0);
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setCouponAvailable(double couponAvailable) {
        this.coupon = couponAvailable;
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                text.setStrokeColor(ContextCompat.getColor(getContext(), R.color.white));
                text.setStrokeWidth(10);
                text.setText("$" + NumberFormat.format("###.##", coupon));
                text.setVisibility(VISIBLE);
            }
        }, 100);
        // Amounts below 1 hide the banner: 0.5 triggers animateHide, while 1.0 leaves visibility
        // as it is.
        if (coupon < 1) {
            animateHide();
        }

    }


    public interface AnimationListener {
        void onAnimationEnd();
    }
}
