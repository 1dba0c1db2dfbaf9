/*
 * Shows a draggable badge that reflects order counts and launches MyOrderActivity when tapped.
 * setTotalMyOrder reads counts from a JSONObject, picks the badge image and shows or hides the
 * view through setEnableMyOrder. When enabled, two background images play the same animation out
 * of phase. A touch listener drags the view vertically, and on release a posted Runnable snaps it
 * back inside the top and bottom margins. refresh re-applies the last object, and the hosting
 * context must be an Activity because the display size is read from its window manager.
 */
package com.dorlevex.tesjorapp.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.MyOrderActivity;

import java.util.Calendar;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class TesjorMyOrderView extends FrameLayout {

    /**
     * Last object given to setTotalMyOrder, which may be null; refresh passes it back through the
     * same path.
     */
    private JSONObject TotalMyOrder;

    public TesjorMyOrderView(Context context) {
        super(context);
        initView();
    }

    public TesjorMyOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TesjorMyOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TesjorMyOrderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The root is inflated with attachToRoot false and then added, so it becomes this view's
        // single child.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tesjor_my_order_view_layout, this, false);
        addView(v);
    }

    /**
     * Every call with true starts new animations, installs a new touch listener and posts another
     * bottom-snap check; false only sets GONE.
     */
    public void setEnableMyOrder(boolean isEnable) {
        if (isEnable) {
            setVisibility(VISIBLE);

            ImageView v = findViewById(R.id.background_0);
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.your_order);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setStartOffset(0);
            v.startAnimation(rotate);

            // The same animation runs on the second background with a 500 ms start offset, so the
            // two images stay out of phase.
            v = findViewById(R.id.background_1);
            rotate = AnimationUtils.loadAnimation(getContext(), R.anim.your_order);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setStartOffset(500);
            v.startAnimation(rotate);

            // The cast throws unless the view was created with an Activity context; size is the
            // display size in pixels and serves as the drag bound.
            Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every action keeps the whole gesture on this view, so the
                    // listener's own state fields track it.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN: {
                            startClick = Calendar.getInstance().getTimeInMillis();
                            isClick = true;
                            v.setScaleX(0.9f);
                            v.setScaleY(0.9f);
                            lastX = (int) event.getX();
                            lastY = (int) event.getY();
                            break;
                        }

                        case MotionEvent.ACTION_MOVE: {
                            long pressDuration = Calendar.getInstance().getTimeInMillis() - startClick;

                            //Click event has occurred
                            if (pressDuration < MAX_CLICK_DURATION) {
                                v.setSoundEffectsEnabled(false);
                                v.performClick();
                                v.setSoundEffectsEnabled(true);
                                isClick = true;
                            } else {
                                isClick = false;
                            }

                            // lastY is the finger's offset inside the view, so the top edge
                            // follows the finger.
                            float y = event.getRawY() - lastY;

                            // Going above the top is damped rather than blocked: a raw y of -50
                            // becomes -15, while going past the bottom clamps to size.y minus the
                            // view height.
                            if (y < 0) {
                                y *= 0.3f;
                            } else if (y > size.y - getHeight()) {
                                y = size.y - getHeight();
                            }

                            setY(y);
                            break;
                        }

                        case MotionEvent.ACTION_UP: {
                            v.setScaleX(1);
                            v.setScaleY(1);

                            // isClick is still true when no move came after DOWN, or when the last
                            // move came within 100 ms.
                            if (!isClick) {

                                // Each step moves twice as far as the one before (4, 8, 16 px and
                                // so on), one millisecond apart. At densityDpi 320 from y 0 the
                                // positions are 4, 12, 28, 60 and 124, and the last overshoots the
                                // 100 px limit and is set back to exactly 100.
                                if (getY() < dpToPx(50)) {
                                    postDelayed(new Runnable() {
                                        int off = 2;

                                        @Override
                                        public void run() {
                                            setY(getY() + (off *= 2));

                                            if (getY() < dpToPx(50)) {
                                                postDelayed(this, 1);
                                            } else {
                                                setY(dpToPx(50));
                                            }
                                        }
                                    }, 1);
                                } else if (getY() > size.y - dpToPx(100)) {
                                    postDelayed(new Runnable() {
                                        int off = 2;

                                        @Override
                                        public void run() {
                                            setY(getY() - (off *= 2));

                                            if (getY() > size.y - dpToPx(100)) {
                                                postDelayed(this, 1);
                                            } else {
                                                setY(size.y - dpToPx(100));
                                            }
                                        }
                                    }, 1);
                                }
                            }else {
                                MyOrderActivity.launch(getContext());
                            }

                            break;
                        }

                    }
                    return true;
                }

                // These fields belong to this listener instance and are reset on each DOWN;
                // MAX_CLICK_DURATION is in milliseconds.
                int lastX;
                int lastY;
                public long startClick;
                public int MAX_CLICK_DURATION = 100;
                boolean isClick = false;
            });

            // Half a second after enabling, a view lying below size.y minus 100dp is pulled up
            // with the same doubling steps.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getY() > size.y - dpToPx(100)) {

                        postDelayed(new Runnable() {
                            int off = 2;

                            @Override
                            public void run() {
                                setY(getY() - (off *= 2));

                                if (getY() > size.y - dpToPx(100)) {
                                    postDelayed(this, 1);
                                } else {
                                    setY(size.y - dpToPx(100));
                                }
                            }
                        }, 1);
                    }
                }
            }, 500);

        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Scales by the logical density over 160. For example, at densityDpi 320, 50dp becomes
     * 100px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Image priority is total_apr_order, then total_rej_order, then total_wat_upd_order. A null
     * object or all three at zero hides the view.
     */
    public void setTotalMyOrder(JSONObject TotalMyOrder) {
        this.TotalMyOrder = TotalMyOrder;

        if (this.TotalMyOrder == null) {
            setEnableMyOrder(false);
        } else {
            ImageView v = findViewById(R.id.my_order_text);
            setEnableMyOrder(true);
            // optInt gives 0 for absent or non-numeric keys, so missing counts fall through to the
            // next check.
            if (TotalMyOrder.optInt("total_apr_order") > 0) {
                v.setImageResource(R.drawable.my_order_green);
            } else if (TotalMyOrder.optInt("total_rej_order") > 0) {
                v.setImageResource(R.drawable.my_order_red);
            } else if (TotalMyOrder.optInt("total_wat_upd_order") > 0) {
                v.setImageResource(R.drawable.my_order);
            } else {
                // setEnableMyOrder(true) already ran above, so this hides the view after its
                // listener and animations have been set up.
                setEnableMyOrder(false);
            }

            // The loading GIF follows total_wat_upd_order alone, even when an earlier count chose
            // the image or the view is hidden.
            if(TotalMyOrder.optInt("total_wat_upd_order")>0){
                setLoadingVisibility(VISIBLE);
            }else{
                setLoadingVisibility(GONE);
            }
        }
    }

    public void refresh() {
        setTotalMyOrder(TotalMyOrder);
    }

    public void setLoadingVisibility(int visibility){
        GifImageView mGifImageView = findViewById(R.id.gifImageView);
        mGifImageView.setVisibility(visibility);
    }
}
