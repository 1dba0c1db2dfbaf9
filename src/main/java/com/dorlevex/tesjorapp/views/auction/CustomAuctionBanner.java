/*
 * Rotates a strip of auction logos and a coupon view through a timed slide cycle. Two item views
 * take turns: each slides in from the right by its own width, holds for five seconds, then slides
 * back out, while the next logo is preloaded into the other view. Each animator's end listener
 * builds and starts the next animator and stores it in currentAnimator, which the pause, resume
 * and clear methods act on. When the index passes the end of the list, the coupon is shown and
 * held three seconds after its show animation ends, then hidden, and the cycle restarts at item 0.
 * The hosting context must be an Activity, because every image load casts it to check isDestroyed.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.views.TesjorAvailableCouponView;

import java.util.List;

public class CustomAuctionBanner extends FrameLayout implements View.OnClickListener {

    /**
     * The one animator in flight, replaced at every step of the chain. It is null while the coupon
     * is showing, so pausing or resuming does nothing then.
     */
    private ObjectAnimator currentAnimator;

    private CustomAuctionBannerItem csView1;
    private CustomAuctionBannerItem csView2;
    private TesjorAvailableCouponView coupon;
    private List<AuctionItemModel> mList;
    private AuctionClickListener mListener;

    /**
     * Index of the next list item whose logo is shown. It is incremented when a view finishes
     * sliding in and reset to 0 when the coupon phase begins.
     */
    private int nextViewedIndex = 0;
    /**
     * Size copied in setList; the two in-listeners compare against it before preloading the next
     * logo.
     */
    private int mListSize = 0;
    /**
     * Last width read from the view about to move, used as the off-screen start or end of its
     * translation; getWidth is 0 until the view is laid out.
     */
    private int tmpWidth = 0;
    /**
     * Posts the three-second hold before the coupon hides; clear removes anything still queued.
     */
    private final Handler mHandler = new Handler();
    /**
     * Field initializers run after the superclass constructor, so this holds the constructor's
     * context; it is cast to Activity wherever images load.
     */
    private Context mContext = getContext();

    /**
     * These animators are built while the views are still null; the chain builds fresh animators
     * on the laid-out views before starting any of them.
     */
    private ObjectAnimator firstInAnim = ObjectAnimator.ofFloat(csView1, "translationX", 500, 0f);
    private ObjectAnimator firstOutAnim = ObjectAnimator.ofFloat(csView1, "translationX", 0f, 500);

    private ObjectAnimator secondInAnim = ObjectAnimator.ofFloat(csView2, "translationX", 500, 0f);
    private ObjectAnimator secondOutAnim = ObjectAnimator.ofFloat(csView2, "translationX", 0f, 500);

    private ObjectAnimator couponInAnim = ObjectAnimator.ofFloat(coupon, "translationX", 500, 0f);
    private ObjectAnimator couponOutAnim = ObjectAnimator.ofFloat(coupon, "translationX", 0f, 500);

    public CustomAuctionBanner(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomAuctionBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAuctionBanner(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this frame and routes clicks on both item views to onClick; the
     * coupon view arrives later through start(coupon).
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auction_banner, this);
        csView1 = findViewById(R.id.view1);
        csView2 = findViewById(R.id.view2);

        csView1.setOnClickListener(this);
        csView2.setOnClickListener(this);
    }

    /**
     * Must be called before start. The size is snapshotted here, so a later change in the list's
     * length is not seen by the in-listeners' preload checks.
     */
    public void setList(List<AuctionItemModel> list) {
        mList = list;
        mListSize = list.size();

    }

    /**
     * Entry point that resets to item 0. Only the first coupon ever passed is kept, and later
     * calls reuse it. An empty or missing list shows the coupon once, and no slide chain starts
     * because no listener is attached here.
     */
    public void start(TesjorAvailableCouponView coupon) {
        nextViewedIndex = 0;
        if (this.coupon == null) {
            this.coupon = coupon;
        }

        if (mList == null || mList.isEmpty()) {
            this.coupon.animateShow();
        } else {
            start();
        }
    }

    /**
     * Loads the logo of item nextViewedIndex into the first view and slides it in after a
     * five-second delay; the rest of the cycle runs from the listeners. Requires a non-empty list.
     */
    public void start() {
        if (csView1 != null) {
            tmpWidth = csView1.getWidth();
            // Glide refuses a destroyed Activity, so the load is skipped once the screen is gone.
            if (!((Activity) mContext).isDestroyed()) {
                Glide.with(mContext)
                        .load(mList.get(nextViewedIndex).getLogo().getMedium())
                        .placeholder(R.drawable.auction_banner_frame)
                        .into(csView1.getImageView());
            }

        }
        // Starts offset right by the view's own width and ends at its laid-out place; for example,
        // a 300 px wide view moves from 300 to 0.
        firstInAnim = ObjectAnimator.ofFloat(csView1, "translationX", tmpWidth, 0f);
        firstInAnim.setStartDelay(5000);
        currentAnimator = firstInAnim;
        currentAnimator.start();
        // The listener is added after start(); with the five-second delay, the end callback cannot
        // have fired yet.
        currentAnimator.addListener(firstInAnimatorListener);
    }

    /**
     * Pauses only the step in flight; this has no effect while currentAnimator is null during the
     * coupon phase.
     */
    public void pauseAnimation() {
        if (currentAnimator != null) {
            currentAnimator.pause();
        }
    }

    /**
     * Detaches listeners, so the running animation finishes but the chain stops there. The coupon
     * listener and pending Handler callbacks are removed.
     */
    public void clear() {
        if (currentAnimator != null) {
            currentAnimator.removeAllListeners();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (coupon != null) {
            coupon.setAnimationListener(null);
        }
    }

    /**
     * Continues a step frozen by pauseAnimation.
     */
    public void resumeAnimation() {
        if (currentAnimator != null) {
            currentAnimator.resume();
        }
    }

    private Animator.AnimatorListener couponInAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mList != null && !mList.isEmpty()) {
                couponOutAnim = ObjectAnimator.ofFloat(coupon, "translationX", coupon.getWidth(), 0f);
                couponOutAnim.setStartDelay(5000);
                currentAnimator = couponOutAnim;
                currentAnimator.start();
                currentAnimator.addListener(couponOutAnimatorListener);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("banner", "onAnimationCancel: couponIn");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener couponOutAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        // Does the same as start() but with no delay: it reloads the logo at nextViewedIndex into
        // the first view and slides it in.
        @Override
        public void onAnimationEnd(Animator animation) {
            if (csView1 != null) {
                csView1.setVisibility(VISIBLE);
                tmpWidth = csView1.getWidth();
                if (!((Activity) mContext).isDestroyed()) {
                    Glide.with(mContext)
                            .load(mList.get(nextViewedIndex).getLogo().getMedium())
                            .placeholder(R.drawable.auction_banner_frame)
                            .into(csView1.getImageView());
                }
            }
            firstInAnim = ObjectAnimator.ofFloat(csView1, "translationX", tmpWidth, 0f);
            currentAnimator = firstInAnim;
            currentAnimator.start();
            currentAnimator.addListener(firstInAnimatorListener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("banner", "onAnimationCancel: couponOut");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Drives the step after the first view has finished sliding in.
     */
    private Animator.AnimatorListener firstInAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Ensures the first view is visible when its slide starts.
            if (csView1 != null) {
                csView1.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The first view now shows item nextViewedIndex, so the index moves on to the item the
            // second view will take.
            nextViewedIndex++;

            // Preloads only when another item exists. At the last item, the second view keeps its
            // old image, and the end of firstOut switches to the coupon instead.
            if (nextViewedIndex < mListSize && !((Activity) mContext).isDestroyed()) {
                Glide.with(mContext)
                        .load(mList.get(nextViewedIndex).getLogo().getMedium())
                        .placeholder(R.drawable.auction_banner_frame)
                        .into(csView2.getImageView());
            }

            tmpWidth = csView1.getWidth();
            // Runs in the reverse direction, from 0 to the view's width, pushing it right out of
            // its bounds after the five-second hold.
            firstOutAnim = ObjectAnimator.ofFloat(csView1, "translationX", 0f, tmpWidth);
            firstOutAnim.setStartDelay(5000);
            currentAnimator = firstOutAnim;
            currentAnimator.start();
            currentAnimator.addListener(firstOutAnimatorListener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener firstOutAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // If more items remain, the second view comes in with no delay, so the swap follows
            // the slide-out at once; otherwise every item has been shown and the coupon phase
            // begins.
            if (nextViewedIndex < mList.size()) {

                if (csView2 != null) {
                    csView2.setVisibility(VISIBLE);
                    tmpWidth = csView2.getWidth();
                    if (!((Activity) mContext).isDestroyed()) {
                        // Loads the same item that the end of firstIn preloaded into this view.
                        Glide.with(mContext)
                                .load(mList.get(nextViewedIndex).getLogo().getMedium())
                                .placeholder(R.drawable.auction_banner_frame)
                                .into(csView2.getImageView());
                    }
                }
                secondInAnim = ObjectAnimator.ofFloat(csView2, "translationX", tmpWidth, 0f);
                currentAnimator = secondInAnim;
                currentAnimator.start();
                currentAnimator.addListener(secondInAnimatorListener);

            } else {
                // No animator runs during the coupon phase, so pause and resume have nothing to
                // act on and clear has no animator to detach.
                currentAnimator = null;
                coupon.animateShow();
                // Each listener replaces the previous one on the coupon. The first waits for the
                // show to end, then after three seconds the coupon hides, and once it is hidden
                // the item chain restarts.
                coupon.setAnimationListener(new TesjorAvailableCouponView.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coupon.animateHide();
                                coupon.setAnimationListener(new TesjorAvailableCouponView.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        // Unlike start(), this has no start delay. csView1 is
                                        // reloaded here with the logo at the reset index.
                                        if (!((Activity) mContext).isDestroyed()) {
                                            Glide.with(mContext)
                                                    .load(mList.get(nextViewedIndex).getLogo().getMedium())
                                                    .placeholder(R.drawable.auction_banner_frame)
                                                    .into(csView1.getImageView());
                                        }
                                        // The rebuilt chain then continues from the end of
                                        // firstIn, with the usual five-second holds.
                                        currentAnimator = ObjectAnimator.ofFloat(csView1, "translationX", csView1.getWidth(), 0f);
                                        currentAnimator.start();
                                        currentAnimator.addListener(firstInAnimatorListener);
                                    }
                                });
                            }
                        }, 3000);
                    }
                });
                // The reset runs right after the listener is registered, before any callback
                // fires, so the restart loads item 0. With two items, for example: item 0 slides
                // in, then item 1, the index reaches 2, the coupon shows, the index becomes 0, and
                // item 0 slides in again.
                nextViewedIndex = 0;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("banner", "onAnimationCancel: firstOut");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener secondInAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // Mirrors the first view's in-listener: the index advances, then the following item is
            // preloaded into the first view, which slides in next.
            nextViewedIndex++;

            if (nextViewedIndex < mListSize && !((Activity) mContext).isDestroyed()) {
                Glide.with(mContext)
                        .load(mList.get(nextViewedIndex).getLogo().getMedium())
                        .placeholder(R.drawable.auction_banner_frame)
                        .into(csView1.getImageView());
            }


            // Built from csView2.getWidth() directly rather than tmpWidth, with the same
            // five-second hold.
            secondOutAnim = ObjectAnimator.ofFloat(csView2, "translationX", 0f, csView2.getWidth());
            secondOutAnim.setStartDelay(5000);
            currentAnimator = secondOutAnim;
            currentAnimator.start();
            currentAnimator.addListener(secondOutAnimatorListener);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("banner", "onAnimationCancel: secondIn");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private Animator.AnimatorListener secondOutAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Same branch as the end of firstOut, with the views swapped: the first view returns
            // with the next item, or the coupon phase starts after the last one.
            if (nextViewedIndex < mList.size()) {

                if (csView1 != null) {
                    csView1.setVisibility(VISIBLE);
                    if (!((Activity) mContext).isDestroyed()) {
                        Glide.with(mContext)
                                .load(mList.get(nextViewedIndex).getLogo().getMedium())
                                .placeholder(R.drawable.auction_banner_frame)
                                .into(csView1.getImageView());
                    }

                }
                // Builds a fresh animator from the current width, with no start delay, as the
                // first-out listener does for the second view.
                firstInAnim = ObjectAnimator.ofFloat(csView1, "translationX", csView1.getWidth(), 0f);
                currentAnimator = firstInAnim;
                currentAnimator.start();
                currentAnimator.addListener(firstInAnimatorListener);

            } else {
                // Same coupon phase and restart sequence as at the end of firstOut, including the
                // reset of nextViewedIndex to 0 below.
                currentAnimator = null;
                coupon.animateShow();
                coupon.setAnimationListener(new TesjorAvailableCouponView.AnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                coupon.animateHide();
                                coupon.setAnimationListener(new TesjorAvailableCouponView.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        if (!((Activity) mContext).isDestroyed()) {
                                            Glide.with(mContext)
                                                    .load(mList.get(nextViewedIndex).getLogo().getMedium())
                                                    .placeholder(R.drawable.auction_banner_frame)
                                                    .into(csView1.getImageView());
                                        }
                                        currentAnimator = ObjectAnimator.ofFloat(csView1, "translationX", csView1.getWidth(), 0f);
                                        currentAnimator.start();
                                        currentAnimator.addListener(firstInAnimatorListener);
                                    }
                                });
                            }
                        }, 3000);
                    }
                });
                nextViewedIndex = 0;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("banner", "onAnimationCancel: secondOut");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Both item views share this handler, so which view was tapped is never consulted.
     */
    @Override
    public void onClick(View v) {

        // Both views report the item last slid in, one behind the index of the next logo, or the
        // first item while it is still sliding in.
        int id = mList.get(Math.max(nextViewedIndex - 1, 0)).getId();

        // Clicks are ignored when no listener is set; the listener receives the item's id, not its
        // list position.
        if (mListener != null) mListener.onAuctionClick(id);
    }

    public void setAuctionClickListener(AuctionClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback for taps on the banner, given the id of the auction item derived from the current
     * index.
     */
    public interface AuctionClickListener {
        void onAuctionClick(int auction_id);
    }
}
