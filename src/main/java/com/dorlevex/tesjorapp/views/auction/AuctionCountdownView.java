/*
 * Shows the time left until an auction item starts or ends, as an optional day count plus an
 * hours-minutes-seconds text, and styles itself as pending or active. setAuctionItemModel picks
 * the phase from the item's start and end values, which are in seconds, and then setCountdown runs
 * a CountDownTimer that ticks once a second and feeds tick, which fills the text views. Each tick
 * also writes the remaining seconds back into the bound item, or stores the remaining milliseconds
 * in endIn when no item is bound. The selected flag is shared state: it drives both the styling
 * and which item field a tick updates.
 */
package com.dorlevex.tesjorapp.views.auction;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.StrokeTextView;

import java.util.concurrent.TimeUnit;

public class AuctionCountdownView extends FrameLayout {

    private LinearLayout lyBackground;
    private TextView tvDay;
    private TextView tvCountdown;
    private StrokeTextView tvLabel;
    private CustomTextView tvStatus;

    /**
     * Remaining milliseconds, written by ticks only while no item is bound; it holds milliseconds,
     * while the item fields hold seconds.
     */
    private long endIn;
    /**
     * True means the active phase, counting down to the end; false means the pending phase,
     * counting down to the start.
     */
    private boolean isSelected = false;

    /**
     * Latest split of the remaining time, recomputed on every tick.
     */
    private int day = 0;
    private int hour = 0;
    private int min = 0;
    private int sec = 0;
    /**
     * Running timer, or null when none runs; stop is the one place that cancels and clears it.
     */
    private CountDownTimer countDownTimer;

    private AuctionItemModel item;

    public AuctionCountdownView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AuctionCountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Reads the countdownSelected XML attribute, which defaults to false when absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AuctionCountdownView, 0, 0);

        // Inflation must happen before setSelected below, because updateSelected styles the bound
        // child views.
        initView();
        try {
            isSelected = a.getBoolean(R.styleable.AuctionCountdownView_countdownSelected, false);
            setSelected(isSelected);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
    }

    public AuctionCountdownView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AuctionCountdownView, 0, 0);
        try {
            isSelected = a.getBoolean(R.styleable.AuctionCountdownView_countdownSelected, false);
            setSelected(isSelected);
        } finally {
            a.recycle();
        }
    }

    /**
     * Inflates the layout into this frame and caches its children; every other method assumes
     * these references are set.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_auction_countdown, this, true);
        tvLabel = findViewById(R.id.tv_label);
        lyBackground = findViewById(R.id.ly_background);
        tvDay = findViewById(R.id.tv_day);
        tvCountdown = findViewById(R.id.tv_time);
        tvStatus = findViewById(R.id.tv_status);
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        updateSelected();
    }

    private void updateSelected() {
        // The flag is passed to the background and status views so their own state-based look
        // follows it.
        lyBackground.setSelected(isSelected);
        tvStatus.setSelected(isSelected);
        // The active phase uses the primary color and the end label; the pending phase uses an
        // orange stroke, grey text and the start label.
        if (isSelected) {
            tvLabel.setStrokeColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tvLabel.setText(getResources().getString(R.string.end_in));
            tvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tvCountdown.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            tvStatus.setText(getResources().getString(R.string.status_active));
        } else {
            tvLabel.setStrokeColor(ContextCompat.getColor(getContext(), R.color.orange_pending));
            tvLabel.setText(getResources().getString(R.string.start_in));
            tvDay.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_light));
            tvCountdown.setTextColor(ContextCompat.getColor(getContext(), android.R.color.tertiary_text_light));
            tvStatus.setText(getResources().getString(R.string.status_pending));
        }
    }

    /**
     * Cancels any timer and shows all zeros; onFinish also reaches this when a countdown runs out.
     */
    public void setZero() {
        stop();
        String str = getResources().getString(R.string.count_down, 0, 0, 0);
        tvCountdown.setText(str);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public long getEndIn() {
        return this.endIn;
    }

    /**
     * Stops any earlier timer first, so two timers never write to the same views. A zero or
     * negative input gives a timer that finishes at once and ends in setZero.
     */
    public void setCountdown(long milliSecondUntil) {
        stop();

        countDownTimer = new CountDownTimer(milliSecondUntil, 1000) {
            @Override
            public void onTick(long milliSeconds) {
                // The view's context must be an Activity for this cast; once that activity is
                // destroyed, ticking stops and no more text or item updates run.
                if (((Activity) getContext()).isDestroyed()) {
                    stop();
                    return;
                }

                tick(milliSeconds);

                if (item!=null) {
                    if (isSelected) {
                        // Remaining time goes back into the item in whole seconds, truncated:
                        // 119500 ms stores 119, so binding the same item again resumes from close
                        // to the current value.
                        item.setEndIn(milliSeconds/1000);
                    } else {
                        item.setStartIn(milliSeconds/1000);
                    }
                } else {
                    //countdown started before item set
                    endIn = milliSeconds;
                }
            }

            @Override
            public void onFinish() {
                setZero();
            }
        }.start();
    }

    /**
     * Chooses the phase in a fixed order: a winner hides the view; otherwise a positive start time
     * counts down to the start; otherwise a positive end time counts down to the end; otherwise
     * the view hides. For example, startIn 0 and endIn 120 give an active countdown of 120000 ms.
     */
    public void setAuctionItemModel(AuctionItemModel item) {
        this.item = item;

        // Item times are in seconds; the 1000L literal makes the multiplication happen in long.
        final long startInMilliSecond = item.getStartIn() * 1000L;
        final long endInMilliSecond = item.getEndIn() * 1000L;

        if (item.isIsWinner()) {
            setVisibility(View.GONE);
            stop();
        } else if (startInMilliSecond > 0) {
            setCountdown(startInMilliSecond);
            setSelected(false);
            setVisibility(View.VISIBLE);
        } else if (endInMilliSecond > 0) {
            setSelected(true);
            setVisibility(View.VISIBLE);
            setCountdown(endInMilliSecond);
        } else {
            setVisibility(View.GONE);
            stop();
        }
    }

    /**
     * Splits milliseconds into whole days plus the remaining hours, minutes and seconds, by
     * subtracting the next larger unit. Example: 90061000 ms gives toDays 1; toHours 25, so hour
     * 1; toMinutes 1501 minus 1500, so min 1; toSeconds 90061 minus 90060, so sec 1.
     */
    private void tick(long milliSeconds) {
        day = (int) TimeUnit.MILLISECONDS.toDays(milliSeconds);

        hour = (int) (TimeUnit.MILLISECONDS.toHours(milliSeconds) - (day * 24));
        min = (int) (TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - (TimeUnit.MILLISECONDS.toHours(milliSeconds) * 60));
        sec = (int) (TimeUnit.MILLISECONDS.toSeconds(milliSeconds) - (TimeUnit.MILLISECONDS.toMinutes(milliSeconds) * 60));

        // Hidden first, so the day label disappears once less than one full day remains.
        tvDay.setVisibility(GONE);

        if (day>0) {
            tvDay.setText(getResources().getString(R.string.day, day));
            tvDay.setVisibility(VISIBLE);
        }

        String str = getResources().getString(R.string.count_down, hour, min, sec);
        tvCountdown.setText(str);
    }

    /**
     * Can be called when no timer is running; cancelling before nulling keeps a discarded timer
     * from ticking again.
     */
    public void stop() {
        if (countDownTimer!=null)
            countDownTimer.cancel();
        countDownTimer = null;
    }

}
