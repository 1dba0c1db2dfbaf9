/*
 * Shows a full-screen, dimmed popup with three day tiles for today and the next two days, each
 * with its day of month and ordinal suffix. onViewCreated fills calendarModels with the three
 * dates, writes them into the tiles and selects the first tile with a programmatic click. Each
 * tile tap goes through changeSelected. It swaps backgrounds and text colours, then runs a pair of
 * scale animations. lastSelected is the state shared between taps. A tap on the root view
 * dismisses the dialog.
 */
package com.dorlevex.tesjorapp.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.restaurant.CalendarModel;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelDatePickerDialog extends DialogFragment implements View.OnClickListener {

    private FrameLayout layoutToday, layoutTmr, layoutNextTmr;
    private TextView tvTodayNo;
    private CustomTextView tvToday, tvTmr, tvNextTmr, tvTodayRd, tvTmrNo, tvTmrRd, tvNextTmrRd, tvNextTmrNo;

    /**
     * Tile that is currently highlighted. It is null until the first selection's scale-up
     * animation ends, and it is replaced only in that animation's end callback.
     */
    private View lastSelected;

    /**
     * Holds exactly three entries after generateCalendar: index 0 is today, 1 is tomorrow and 2 is
     * the day after. setDateTime reads these indices directly.
     */
    List<CalendarModel> calendarModels = new ArrayList<>();

    public static WheelDatePickerDialog getInstance() {
        return new WheelDatePickerDialog();
    }

    @Override

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Empty root for the Dialog's own window; the visible content comes from onCreateView.
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Dims whatever is behind the transparent, full-screen window to 75 percent, so the tiles
        // stand out over a dark backdrop.
        dialog.getWindow().setDimAmount(0.75f);
        dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_wheel_date_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. init must bind the views before setDateTime writes to them, and
        // generateCalendar must fill the list before setDateTime reads indices 0 to 2.
        init(view);
        generateCalendar();
        setDateTime();
        // Goes through the click listener set in init, so today's tile is highlighted the same way
        // a user tap would do it.
        layoutToday.performClick();
        // A tap on the root view, outside any tile, closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        changeSelected(view);
    }

    private void init(View view) {
        layoutToday = (FrameLayout) view.findViewById(R.id.layout_day_0);
        layoutTmr = (FrameLayout) view.findViewById(R.id.layout_day_1);
        layoutNextTmr = (FrameLayout) view.findViewById(R.id.layout_day_2);
        tvToday = (CustomTextView) view.findViewById(R.id.tv_date_0);
        tvTmr = (CustomTextView) view.findViewById(R.id.tv_date_1);
        tvNextTmr = (CustomTextView) view.findViewById(R.id.tv_date_2);
        tvTodayNo = (TextView) view.findViewById(R.id.tv_day_of_month_0);
        tvTmrNo = (CustomTextView) view.findViewById(R.id.tv_day_of_month_1);
        tvNextTmrNo = (CustomTextView) view.findViewById(R.id.tv_day_of_month_2);
        tvTodayRd = (CustomTextView) view.findViewById(R.id.tv_trail_0);
        tvTmrRd = (CustomTextView) view.findViewById(R.id.tv_trail_1);
        tvNextTmrRd = (CustomTextView) view.findViewById(R.id.tv_trail_2);

        // Each tile's tag is its date label. changeSelected recolours that label through getTag,
        // so every tile passed to it needs this tag set.
        layoutToday.setTag(tvToday);
        layoutTmr.setTag(tvTmr);
        layoutNextTmr.setTag(tvNextTmr);

        layoutToday.setOnClickListener(this);
        layoutTmr.setOnClickListener(this);
        layoutNextTmr.setOnClickListener(this);
    }

    /**
     * Starts one day back and adds a day before each pass, so the stored dates are today, +1 and
     * +2. Calendar.add rolls over month ends, for example 31 January to 1 February.
     */
    private void generateCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        for (int i = 0; i < 3; i++) {
            calendar.add(Calendar.DATE, 1);
            CalendarModel mCalendarModel = new CalendarModel(calendar.getTime());
            calendarModels.add(i, mCalendarModel);
        }
    }

    /**
     * Latest value from the scale-down animator, written on each frame and applied to the previous
     * tile.
     */
    private float val;

    /**
     * Writes the day number and ordinal suffix into each of the three tiles. Of the date labels,
     * only the third tile gets its weekday text here.
     */
    private void setDateTime() {

        String day = calendarModels.get(0).getDayOfMonth();
        tvTodayNo.setText(day);
        tvTodayRd.setText(getOrdinalSuffix(day));

        day = calendarModels.get(1).getDayOfMonth();
        tvTmrNo.setText(day);
        tvTmrRd.setText(getOrdinalSuffix(day));

        day = calendarModels.get(2).getDayOfMonth();
        tvNextTmrNo.setText(day);
        tvNextTmrRd.setText(getOrdinalSuffix(day));
        tvNextTmr.setText(calendarModels.get(2).getDayOfWeek());

    }

    /**
     * Parses the day number, so non-numeric text throws NumberFormatException. For example, 22
     * gives 22 % 10 = 2, so "nd". 12 hits the 11 to 13 range first and gives "th", and 3 gives
     * "rd".
     */
    private String getOrdinalSuffix(String day) {
        int dateNo = Integer.parseInt(day);
        // 11, 12 and 13 take "th" despite their last digit
        if (dateNo % 100 >= 11 && dateNo % 100 <= 13)
            return "th";
        int lastDigit = dateNo % 10;
        if (lastDigit == 1)
            return "st";
        else if (lastDigit == 2)
            return "nd";
        else if (lastDigit == 3)
            return "rd";
        else
            return "th";
    }

    /**
     * Moves the highlight to the tapped tile. The backgrounds and colours change at once, then
     * both animators run together for 250 ms. The previous tile shrinks from 1.2 to 1.0 while the
     * new one grows from 1.0 to 1.2.
     */
    private void changeSelected(final View view) {
        ValueAnimator scaleDownAnimation = ValueAnimator.ofFloat(1.2f, 1.0f);
        scaleDownAnimation.setDuration(250);
        scaleDownAnimation.setInterpolator(new DecelerateInterpolator(4));
        scaleDownAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                val = (float) animator.getAnimatedValue();
                // On the first selection there is no previous tile, so only the scale-up has a
                // visible effect.
                if (lastSelected != null) {
                    lastSelected.setScaleX(val);
                    lastSelected.setScaleY(val);
                }
            }
        });


        ValueAnimator scaleUpAnimation = ValueAnimator.ofFloat(1.0f, 1.2f);
        scaleUpAnimation.setDuration(250);
        scaleUpAnimation.setInterpolator(new DecelerateInterpolator(4));
        scaleUpAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setScaleX((Float) valueAnimator.getAnimatedValue());
                view.setScaleY((Float) valueAnimator.getAnimatedValue());
            }
        });
        scaleUpAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Colours are applied again once the scale-up finishes, then the new tile becomes
                // lastSelected. During the animation, the scale-down listener therefore still
                // points at the old tile.
                if (lastSelected != null)
                    ((TextView) lastSelected.getTag()).setTextColor(Color.BLACK);
                if (view != null)
                    ((TextView) view.getTag()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                lastSelected = view;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The old tile gets the plain background and black label right away, before any animation
        // frame runs.
        if (lastSelected != null) {
            lastSelected.setBackgroundResource(R.drawable.bg_wheel_item);
            ((TextView) lastSelected.getTag()).setTextColor(Color.BLACK);
        }
        view.setBackgroundResource(R.drawable.bg_wheel_item_selected);
        ((TextView) view.getTag()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        AnimatorSet animatorSet = new AnimatorSet();
        // with() starts both animators at the same moment. The set's duration also sets each child
        // to 250 ms.
        animatorSet.play(scaleDownAnimation).with(scaleUpAnimation);
        animatorSet.setDuration(250);
        animatorSet.start();
    }

}
