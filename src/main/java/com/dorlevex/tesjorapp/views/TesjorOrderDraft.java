/*
 * Shows a draggable badge with a number for the order draft that opens TesjorOrderDraftActivity
 * when tapped. Each constructor inflates the layout and calls moveOrderDraftView, which installs
 * the touch listener and posts a snap check. The listener treats a touch as a click until it lasts
 * 100 ms or moves past the system touch slop. A drag moves the view vertically in its parent's
 * coordinates and snaps it inside the top and bottom margins on release or cancel. Construction
 * needs an Activity context.
 */
package com.dorlevex.tesjorapp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.TesjorOrderDraftActivity;

import java.util.Calendar;

public class TesjorOrderDraft extends FrameLayout {

    public TesjorOrderDraft(@NonNull Context context) {
        super(context);
        initView();
    }

    public TesjorOrderDraft(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TesjorOrderDraft(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TesjorOrderDraft(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.order_draft_layout, this);

        // This runs from every constructor, so the Activity cast and the touch listener are set up
        // as soon as the view is built.
        moveOrderDraftView();
    }

    public void setOrderDraftNumber(int num) {
        TextView txtNumber = findViewById(R.id.order_draft_number);
        if (num > 0) {
            txtNumber.setText(String.valueOf(num));
            txtNumber.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the number's layout space when the count is zero or
            // negative.
            txtNumber.setVisibility(INVISIBLE);
        }
    }

    public void moveOrderDraftView() {
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                        startClick = Calendar.getInstance().getTimeInMillis();
                        isClick = true;
                        v.setScaleX(0.9f);
                        v.setScaleY(0.9f);
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();
                        // Raw screen coordinates of the press let MOVE measure total travel
                        // against the touch slop.
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        int[] parentLocation = new int[2];
                        ((View) getParent()).getLocationOnScreen(parentLocation);
                        // The parent's screen top is subtracted in MOVE to turn raw screen Y into
                        // parent coordinates for setY; this requires the parent to be a View.
                        parentTop = parentLocation[1];
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        long pressDuration = Calendar.getInstance().getTimeInMillis() - startClick;

                        //The touch is no longer a click once it lasts too long or moves past the touch slop
                        if (pressDuration >= MAX_CLICK_DURATION
                                || Math.abs(event.getRawX() - downRawX) > touchSlop
                                || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                            isClick = false;
                        }

                        // For example, rawY 900, lastY 40 and parentTop 100 give y 760.
                        float y = event.getRawY() - lastY - parentTop;

                        // Going above the top is damped to 30 percent, and going below is clamped
                        // so the view's bottom stays on the display.
                        if (y < 0) {
                            y *= 0.3f;
                        } else if (y > size.y - getHeight()) {
                            y = size.y - getHeight();
                        }

                        setY(y);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture is never a click; it restores the scale and snaps like UP.
                        isClick = false;
                    case MotionEvent.ACTION_UP: {
                        v.setScaleX(1);
                        v.setScaleY(1);

                        // At densityDpi 320 the release snap keeps y between 200 px and size.y
                        // minus 300 px, using doubling steps one millisecond apart.
                        if (!isClick) {

                            if (getY() < dpToPx(100)) {
                                postDelayed(new Runnable() {
                                    int off = 2;

                                    @Override
                                    public void run() {
                                        setY(getY() + (off *= 2));

                                        if (getY() < dpToPx(100)) {
                                            postDelayed(this, 1);
                                        } else {
                                            setY(dpToPx(100));
                                        }
                                    }
                                }, 1);
                            } else if (getY() > size.y - dpToPx(150)) {
                                postDelayed(new Runnable() {
                                    int off = 2;

                                    @Override
                                    public void run() {
                                        setY(getY() - (off *= 2));

                                        if (getY() > size.y - dpToPx(150)) {
                                            postDelayed(this, 1);
                                        } else {
                                            setY(size.y - dpToPx(150));
                                        }
                                    }
                                }, 1);
                            }
                        }else {
                            // Sound effects are muted only around performClick and then turned
                            // back on.
                            v.setSoundEffectsEnabled(false);
                            v.performClick();
                            v.setSoundEffectsEnabled(true);
                            // The context is an Activity, so the activity starts without a
                            // new-task flag.
                            getContext().startActivity(new Intent(getContext(), TesjorOrderDraftActivity.class));
                        }

                        break;
                    }

                }
                return true;
            }

            int lastX;
            int lastY;
            float downRawX;
            float downRawY;
            int parentTop;
            // The touch slop is read once, when the listener is created, scaled for the device
            // density.
            private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            private long startClick;
            private int MAX_CLICK_DURATION = 100;
            boolean isClick = false;
        });

        // This first check runs 500 ms after construction and uses a 100dp bottom margin, while a
        // release snap uses 150dp.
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
    }

    /**
     * Uses the logical density over 160. At densityDpi 320, 100dp becomes 200px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
