/*
 * Lets the user pick a day and a time slot from a merchant's weekly working hours, and reports
 * each choice to an OnSelectedTimeListener as a day abbreviation, a UTC timestamp and a minute of
 * day. setWorkingTime parses the JSON hours into a per-day cache, collects up to three upcoming
 * open days, and asks the adapter to build the slot list for the first one; the view stays hidden
 * until that succeeds. Tapping the date or time opens a three-day dialog handled by dayClick or a
 * wheel whose click and selection callbacks update selectedTime. Times are held as minutes since
 * midnight throughout, and the adapter writes shared state (isHaveAsap, isToday, currentTime) that
 * the label, onUpdated and getDisplayDate read, so setWorkingTime must run before either dialog
 * opens.
 */
package com.dorlevex.tesjorapp.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallalio.TextDrawable;
import com.gallalio.TimerDrawable;
import com.gallalio.WheelAdapter;
import com.gallalio.WheelListView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.restaurant.CalendarModel;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the date and time labels and as the wheel's click and
 * selection listener. timerAdapter is always a NewTimerAdapter, so calls into it run
 * NewTimerAdapter's overrides where they exist and TimerAdapter's code otherwise.
 */
public class MerchantTimerWheelView extends FrameLayout implements View.OnClickListener, WheelListView.OnWheelItemClickListener, WheelListView.OnItemSelectedListener {
    private OnSelectedTimeListener onSelectedTimeListener;
    private CustomTextView tvTime;
    private JSONArray workingHours;
    /**
     * Cache from day abbreviation to that day's hours string, looked up with US "EEE" names;
     * filled lazily by getWorkingTimeOfDay and cleared by setWorkingTime.
     */
    private HashMap<String, String> WorkingTimeOfDay = new HashMap<>();
    /**
     * Index into mCalendarModelList of the shown day; setSelectedDay stores it even when that day
     * turns out to have no slot.
     */
    private int selectedDayPosition;
    private List<CalendarModel> mCalendarModelList = new ArrayList<>();
    private TimerAdapter timerAdapter;
    /**
     * Selected slot as minutes since midnight, e.g. 630 for 10:30 AM; shared by the label, the
     * wheel highlight and onUpdated.
     */
    private int selectedTime;
    private SimpleDateFormat mParseFormat;
    private CustomTextView dayTv;

    private String merchantName = "This Restaurant";
    /**
     * Set by onWheelItemClick and consumed by onSelected, so a wheel selection only commits a time
     * and closes the dialog after a real click.
     */
    private boolean isClickSelected;
    /**
     * Non-null only while the closed-merchant dialog is up, which stops showRestaurantClosedDialog
     * from stacking a second one.
     */
    private AlertDialog.Builder mAlertDialog;
    /**
     * True when wheel position 0 is the ASAP entry; written by the adapter's setDateTime.
     */
    private boolean isHaveAsap;
    private boolean isToday;
    /**
     * Earliest bookable minute today, rounded up to the next quarter hour, or 0 when the selected
     * day is not today.
     */
    private int currentTime;
    /**
     * Minutes added to the current time before today's slots begin.
     */
    private int delay;
    private boolean isAsap;
    /**
     * ASAP minute for TimerAdapter.getTimeOfPosition, worked out on first use as now plus one
     * offset and reused afterwards.
     */
    private int asapMinute;
    private ImageView ivTransactionType;

    /**
     * The one- and two-argument constructors both end here, the two-argument one passing -1 as the
     * style attribute, so initView runs once per instance.
     */
    public MerchantTimerWheelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MerchantTimerWheelView(@NonNull Context context) {
        this(context, null);
    }

    public MerchantTimerWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Edit mode returns right after inflating, so the layout preview renders without the adapter
     * or listeners. The view starts GONE and becomes visible only when an adapter's setDateTime
     * finds slots.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.merchant_timer_new, this);
        if (isInEditMode()) {
            return;
        }
        timerAdapter = new NewTimerAdapter();
        // Parses hour strings such as "10:30 AM" when reading working hours and formats minutes of
        // day for display; Locale.US fixes the AM/PM markers.
        mParseFormat = new SimpleDateFormat("h:mm aaa", Locale.US);
        tvTime = (CustomTextView) findViewById(R.id.tv_work_time);
        tvTime.setOnClickListener(this);
        tvTime.setText("");
        findViewById(R.id.iv_time).setOnClickListener(this);
        findViewById(R.id.iv_date).setOnClickListener(this);
        dayTv = (CustomTextView) findViewById(R.id.tv_work_date);
        dayTv.setOnClickListener(this);
        dayTv.setText("");
        ivTransactionType = (ImageView) findViewById(R.id.iv_transaction_type);
        ivTransactionType.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void setColor(int color) {
        tvTime.setTextColor(color);
        dayTv.setTextColor(color);
    }

    public OnSelectedTimeListener getOnSelectedTimeListener() {
        return onSelectedTimeListener;
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener onSelectedTimeListener) {
        this.onSelectedTimeListener = onSelectedTimeListener;
    }

    /**
     * The date icon and label open the day picker, the time icon and label open the wheel; both
     * dialogs refuse to open while the view is disabled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_date:
            case R.id.tv_work_date:
                showDayPickerDialog(view);
                break;
            case R.id.iv_time:
            case R.id.tv_work_time:
                showTimePickerDialog(view);
                break;
        }
    }

    /**
     * Fills a fixed three-cell layout by looking up ids named layout_day_N, tv_date_N,
     * tv_day_of_month_N and tv_trail_N, and reads mCalendarModelList entries 0 to 2, so it relies
     * on setWorkingTime having found three days.
     */
    private void showDayPickerDialog(View view) {
        // A disabled view hands off to OrderingManager.showPermission instead of opening the
        // picker.
        if (!isEnabled()) {
            OrderingManager.showPermission(getContext());
            return;
        }

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DateDialogAnimation;
        dialog.setContentView(R.layout.dialog_wheel_date_picker);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // Anchored to the window's top-left and lifted 350 pixels above the tapped view's screen
        // position.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        wmlp.y = location[1] - 350;
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        CalendarModel tmpcal = null;
        for (int i = 0; i < 3; i++) {
            tmpcal = mCalendarModelList.get(i);
            int id = getResources().getIdentifier("layout_day_" + i, "id", getContext().getPackageName());
            View vTmp = dialog.findViewById(id);
            id = getResources().getIdentifier("tv_date_" + i, "id", getContext().getPackageName());
            CustomTextView dayTv = (CustomTextView) dialog.findViewById(id);
            dayTv.setText(tmpcal.getDisplayDay("EEE"));
            // Unselected cells are drawn at 90% size; the selected one is at full size,
            // highlighted, and remembered in lastSelected for dayClick's animation.
            vTmp.setScaleX(0.9f);
            vTmp.setScaleY(0.9f);
            if (i == selectedDayPosition) {
                vTmp.setScaleX(1);
                vTmp.setScaleY(1);
                dayTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                vTmp.setBackgroundResource(R.drawable.bg_wheel_item_selected);
                lastSelected = vTmp;
            }
            // The tags carry the label, position and dialog to dayClick, which only receives the
            // clicked view.
            vTmp.setTag(R.id.date_text, dayTv);
            vTmp.setTag(R.id.date_position, i);
            vTmp.setTag(R.id.date_dialog, dialog);
            id = getResources().getIdentifier("tv_day_of_month_" + i, "id", getContext().getPackageName());
            CustomTextView dayTv1 = (CustomTextView) dialog.findViewById(id);
            dayTv1.setText(tmpcal.getDayOfMonth());
            id = getResources().getIdentifier("tv_trail_" + i, "id", getContext().getPackageName());
            CustomTextView dayTv2 = (CustomTextView) dialog.findViewById(id);
            dayTv2.setText(tmpcal.getDayTrail());
            vTmp.setOnClickListener(dayClick);
        }

        // The month label comes from the last cell's model, so three days spanning a month end
        // show the later month.
        CustomTextView dayTv = (CustomTextView) dialog.findViewById(R.id.tv_month);
        dayTv.setText(tmpcal.getMonthOfYear());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        dialog.show();
    }

    /**
     * The wheel uses the shared timerAdapter, so it shows whatever slots the last setDateTime
     * built; the dialog is stored in the wheel's tag so the callbacks can dismiss it.
     */
    private void showTimePickerDialog(View view) {
        if (!isEnabled()) {
            OrderingManager.showPermission(getContext());
            return;
        }

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_wheel_time_picker);
        final WheelListView wheelListView = (WheelListView) dialog.findViewById(R.id.wheelview);
        dialog.getWindow().getAttributes().windowAnimations = R.style.WheelTimDialogAnimation;

        wheelListView.setAdapter(timerAdapter);
        wheelListView.setOnItemSelectedListener(this);
        wheelListView.setOnWheelItemClickListener(this);
        wheelListView.setTag(dialog);
        wheelListView.setWheelDrawable(new TimerDrawable(getContext()));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        // Anchored top-right, 420 pixels above the tapped view.
        wmlp.y = location[1] - 420;
        // A click delivered to the wheel's own OnClickListener closes the dialog and clears
        // isClickSelected, dropping any pending click selection.
        wheelListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = (Dialog) view.getTag();
                dialog.dismiss();
                isClickSelected = false;
            }
        });
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                wheelListView.startAnimation(AnimationUtils.loadAnimation(MerchantTimerWheelView.this.getContext(), R.anim.rotate_scale_fade_in));
                // Starts on the first real slot when ASAP exists, and on the stored time when one
                // is set and listed.
                int firstPosition = 0;
                if (isHaveAsap()) {
                    firstPosition = 1;
                }

                // In NewTimerAdapter getPositionOfTime returns -1 for a time not in the list,
                // which leaves the default position in place.
                if (getSelectedTime() > 0) {
                    int timePosition = ((TimerAdapter) wheelListView.getAdapter()).getPositionOfTime(getSelectedTime());
                    if (timePosition >= 0) {
                        firstPosition = timePosition;
                    }
                }
                wheelListView.setSelected(firstPosition, true);
            }
        });
        dialog.show();
    }


    public boolean isHaveAsap() {
        return isHaveAsap;
    }

    public void setTime(String time) {
        tvTime.setText(time);
    }

    /**
     * Hides the icon for a null or empty code but still passes the code to TransactionHelper for
     * the image and the tint colour.
     */
    public void setTransactionType(String transactionType) {
        ivTransactionType.setVisibility(transactionType != null && !transactionType.isEmpty() ? VISIBLE : GONE);
        ivTransactionType.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(transactionType));
        ivTransactionType.setColorFilter(Color.parseColor(TransactionHelper.getTranTypeColorCode(transactionType)));
    }

    /**
     * Compares yyyy-MM-dd strings in the default time zone, so any time on the current calendar
     * date counts as today.
     */
    private boolean isToday(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayStr = format.format(Calendar.getInstance().getTime());
        String dayStr = format.format(date);
        return todayStr.equals(dayStr);
    }

    public int getSelectedTime() {
        return selectedTime;
    }

    /**
     * Expects each working_hour entry to have a "days" string of '|'-separated day abbreviations
     * and an "hours" string of '|'-separated "start-end" ranges. Clearing the cache here makes
     * getWorkingTimeOfDay re-read the new array.
     */
    public void setWorkingTime(String merchantName, JSONArray working_hour, int delay) {
        this.merchantName = merchantName;
        this.delay = delay;
        workingHours = working_hour;
        WorkingTimeOfDay.clear();
        Calendar calendar = Calendar.getInstance();
        // Starts one day back because the loop advances before its first check, so today is the
        // first day tested.
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        mCalendarModelList.clear();
        // Collects the next three weekdays that have hours, going into later weeks if needed. The
        // loop ends when three are found, or after a full week with no open day.
        int checkedDays = 0;
        // For example, if only Saturday has hours and today is Monday, the loop checks twenty days
        // and stops at the third Saturday; with no day listed it stops after seven checks with an
        // empty list.
        do {
            checkedDays++;
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            String currentDate = new SimpleDateFormat("EEE", Locale.US).format(calendar.getTime());
            if (getWorkingTimeOfDay(currentDate) != null) {
                CalendarModel mCalendarModel = new CalendarModel(calendar.getTime());
                mCalendarModelList.add(mCalendarModel);
            }
        } while (mCalendarModelList.size() < 3 && (checkedDays < 7 || !mCalendarModelList.isEmpty()));
        // When the first listed day yields no slot, the closed dialog offers index 1. An empty
        // list also returns false here, and the dialog's OK then finds no index 1 and changes
        // nothing.
        if (!setSelectedDay(0, false)) {
            showRestaurantClosedDialog(1);
        }
    }

    /**
     * Out-of-range positions leave all state alone and return false. Otherwise the position is
     * stored before the adapter runs, and the adapter's result says whether the day has any slot;
     * on success the adapter has already set the time, made the view visible and called onUpdated
     * with isByUser.
     */
    private boolean setSelectedDay(int position, boolean isByUser) {
        boolean setDateTime = false;
        if (position < mCalendarModelList.size()) {
            selectedDayPosition = position;
            CalendarModel mCalendarModel = mCalendarModelList.get(selectedDayPosition);
            dayTv.setText(mCalendarModel.getDisplayDay("EEE"));
            setDateTime = timerAdapter.setDateTime(mCalendarModel.getDate(), getWorkingTimeOfDay(mCalendarModel.getDayOfWeek()), isByUser);
        }
        return setDateTime;
    }

    /**
     * Builds the cache on the first lookup after a clear, mapping every day listed in an entry to
     * that entry's hours; a later entry naming the same day replaces the earlier one, and entries
     * missing either key are skipped. If the array yields nothing, the map stays empty and is
     * re-parsed on every call. Returns null for a day with no hours, which setWorkingTime skips.
     */
    public String getWorkingTimeOfDay(String dayEEE) {
        if (WorkingTimeOfDay.isEmpty() && workingHours != null) {
            int size = workingHours.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject dayJ = workingHours.getJSONObject(i);
                    String[] dayList = dayJ.getString("days").split("\\|");
                    String hours = dayJ.getString("hours");
                    for (String aDayList : dayList) {
                        WorkingTimeOfDay.put(aDayList , hours);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return WorkingTimeOfDay.get(dayEEE);
    }

    /**
     * Calendar is lenient here, so setting MINUTE to a minute of day rolls into hours: 630 shows
     * 10:30 AM and 1440 shows 12:00 AM. The label reads ASAP instead while ASAP is chosen on
     * today's date.
     */
    public void setSelectedTime(int selectedTime) {
        this.selectedTime = selectedTime;

        if (isAsap && isToday()) {
            tvTime.setText("ASAP");
        } else {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MINUTE, selectedTime);
            String strDay = mParseFormat.format(day.getTime());
            tvTime.setText(strDay);
        }
    }

    @Override
    public void onScrollChange(WheelListView wheelView, Drawable itemDrawable, int position) {

    }

    /**
     * Commits only after a click set isClickSelected: position 0 with ASAP present marks isAsap,
     * the time is stored again so the label follows isAsap, the dialog closes and the listener is
     * told the user chose it.
     */
    @Override
    public void onSelected(WheelListView wheelView, Drawable itemDrawable, int position) {
        int selectedMin = ((TimerAdapter) wheelView.getAdapter()).getTimeOfPosition(position);
        if (isClickSelected && timerAdapter.isOpeningTime(selectedMin)) {
            isClickSelected = false;
            isAsap = position == 0 && isHaveAsap();
            setSelectedTime(((TimerAdapter) wheelView.getAdapter()).getTimeOfPosition(position));
            Dialog dialog = (Dialog) wheelView.getTag();
            dialog.dismiss();
            onUpdated(true);
        }
    }

    /**
     * Moves the wheel to the tapped item first. Tapping the already selected minute just closes
     * the dialog. Otherwise the new time is shown and highlighted at once and isClickSelected lets
     * onSelected commit it; isAsap is only updated in onSelected.
     */
    @Override
    public void onWheelItemClick(WheelListView wheelView, int position, boolean isSelected) {
        wheelView.setSelected(position, true);
        int selectedMin = ((TimerAdapter) wheelView.getAdapter()).getTimeOfPosition(position);
        if (selectedMin == getSelectedTime()) {
            Dialog dialog = (Dialog) wheelView.getTag();
            dialog.dismiss();
            isClickSelected = false;
            return;
        } else if (!timerAdapter.isOpeningTime(selectedMin)) {
            return;
        }
        isClickSelected = true;
        setSelectedTime(((TimerAdapter) wheelView.getAdapter()).getTimeOfPosition(position));
        TextDrawable textDrawable = (TextDrawable) wheelView.getWheelItemDrawable(position);
        timerAdapter.setSelectedDrawable(textDrawable);
    }


    public boolean isToday() {
        return isToday;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Returns the adapter's own list of ranges for the selected day, not a copy.
     */
    public List<WorkingTime> getWorkingTime() {
        return timerAdapter.getWorkingTime();
    }

    /**
     * Maps wheel positions to minutes since midnight for one day in steps of offset minutes, with
     * an optional ASAP entry at position 0. This version treats the day as one span from
     * startedTime to an hour before the latest closing, so gaps between ranges still get positions
     * and isOpeningTime filters them out.
     */
    private class TimerAdapter implements WheelAdapter {
        private final Calendar day;
        /**
         * Slot length in minutes; all rounding and position arithmetic in this adapter use it.
         */
        private int offset = 15;
        private List<WorkingTime> WorkingTime = new ArrayList<>();

        /**
         * Number of wheel items, ASAP included.
         */
        private int totalTime;
        /**
         * The one drawable currently drawn as selected.
         */
        private TextDrawable selectedDrawable;
        private int startedTime;
        private int endedTime;


        public TimerAdapter() {
            day = Calendar.getInstance();
        }

        /**
         * True if min falls inside any loaded range, ends included; false when no range is loaded.
         */
        public boolean isOpeningTime(int min) {
            for (int i = 0; i < WorkingTime.size(); i++) {
                if (WorkingTime.get(i).isContains(min)) {
                    return true;
                }
            }
            return false;
        }

        public List<WorkingTime> getWorkingTime() {
            return WorkingTime;
        }

        public void setWorkingTime(List<WorkingTime> workingTime) {
            WorkingTime = workingTime;
        }

        /**
         * Inverse of getTimeOfPosition for real slots: with startedTime 660 and ASAP present, 705
         * gives (705 - 660) / 15 + 1 = 4. Times before startedTime map to 0, and times between
         * slots round down.
         */
        public int getPositionOfTime(int timer) {
            int position = 0;
            if (timer >= startedTime) {
                int steps = (timer - startedTime) / offset;
                if (isHaveAsap) {
                    position = 1;
                }
                position += steps;
            }
            return position;
        }

        /**
         * Position 0 with ASAP returns asapMinute; others count offset steps from startedTime past
         * the ASAP entry. Example: startedTime 660, ASAP present, position 3 gives 660 + 15 * 2 =
         * 690.
         */
        public int getTimeOfPosition(int position) {
            int time = 0;
            if (position == 0 && isHaveAsap) {
                if (asapMinute < 1) {
                    Calendar todayCalendar = Calendar.getInstance();
                    int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                    int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
                    asapMinute = offset + nowInMin;
                }
                time = asapMinute;
            } else {
                int index = isHaveAsap ? position - 1 : position;
                time = startedTime + offset * index;
            }
            return time;
        }


        public void addWorkingTime(WorkingTime workingTime) {
            WorkingTime.add(workingTime);
        }

        public void clearWorkingTime() {
            WorkingTime.clear();
        }

        /**
         * Resets the day's state, turns the hours string into ranges and sizes the wheel. On a day
         * with no slot it moves on to the next listed day and returns false, so a false result
         * means the following day was also tried.
         */
        public boolean setDateTime(Date date, String workingTimeOfDay, boolean isByUser) {
            startedTime = 0;
            endedTime = 0;
            clearWorkingTime();
            isHaveAsap = false;


            Calendar calendarNew = Calendar.getInstance();
            try {
                calendarNew.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mainList[] = workingTimeOfDay.split("\\|");
            int tmpSelectedTime = getSelectedTime();
            // Rounds the previous selection down to a slot boundary, e.g. 637 to 630, so it can be
            // kept if still open.
            tmpSelectedTime = tmpSelectedTime - (tmpSelectedTime % offset);
            currentTime = 0;
            isToday = isToday(date);
            // Today the first bookable minute is now plus delay, pushed to the next strictly later
            // quarter hour: at 10:07 with delay 20, 627 becomes 627 - 12 + 15 = 630, and an exact
            // 630 becomes 645. Other days keep currentTime at 0, so every range lies ahead.
            if (isToday) {
                Calendar todayCalendar = Calendar.getInstance();
                int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
                currentTime = delay + nowInMin;
                currentTime = currentTime - (currentTime % offset) + offset;
            }
            int willStartTime = -1;
            for (String aMainList : mainList) {
                // Each range is "start-end" in mParseFormat, and only the hour and minute of the
                // parsed dates are used. If only the closing part fails to parse, the parsed start
                // is kept with the 5 PM default end.
                String timeListTmp[] = aMainList.split("\\-");
                int startingTimeInMin = 480; //Default 8am
                int endingTimeInMin = 17 * 60; //Default 5pm
                try {
                    calendarNew.setTime(mParseFormat.parse(timeListTmp[0]));
                    int h = calendarNew.get(Calendar.HOUR_OF_DAY);
                    startingTimeInMin = h * 60 + calendarNew.get(Calendar.MINUTE);

                    calendarNew.setTime(mParseFormat.parse(timeListTmp[1]));
                    h = calendarNew.get(Calendar.HOUR_OF_DAY);
                    // A closing hour of midnight counts as 24:00
                    if (h == 0) {
                        h = 24;
                    }
                    endingTimeInMin = h * 60 + calendarNew.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (willStartTime == -1 && currentTime < startingTimeInMin) {
                    willStartTime = startingTimeInMin;
                }

                // startedTime takes the first range that is still ahead or that contains
                // currentTime; endedTime keeps the latest closing over all ranges.
                if (currentTime < startingTimeInMin && startedTime == 0) {
                    startedTime = startingTimeInMin;
                } else if (startingTimeInMin < currentTime && currentTime < endingTimeInMin && startedTime == 0) {
                    startedTime = currentTime;
                }

                if (endedTime < endingTimeInMin) {
                    endedTime = endingTimeInMin;
                }

                addWorkingTime(new WorkingTime(startingTimeInMin, endingTimeInMin));
            }
            /**
             * Set totalTime
             */
            int defaultIndex = 0;
            // When startedTime did not end up after currentTime, for example because today's
            // opening has passed, the wheel starts at currentTime behind an ASAP entry.
            if (startedTime <= currentTime) {
                isHaveAsap = true;
                defaultIndex = 1;
                startedTime = currentTime;
            }

            // The last slot is an hour before the latest closing: for 11:00 AM-2:00 PM and 5:00
            // PM-10:00 PM on another day, 660 to 1260 gives (1260 - 660) / 15 + 1 = 41 slots.
            endedTime = endedTime - 60;

            int slots = (endedTime - startedTime) / offset + 1;
            totalTime = (isHaveAsap ? 1 : 0) + slots;

            if (totalTime < 0) {
                totalTime = 0;
            }

            // An empty day recurses into the next calendar entry; setSelectedDay's bounds check
            // ends the chain past the last one.
            if (totalTime == 0) {
                setSelectedDay(selectedDayPosition + 1, isByUser);
                return false;
            }

            if (defaultIndex >= totalTime) {
                defaultIndex = 0;
            }

            // The earlier selection survives only if it lies inside a range and is not already
            // past; otherwise the default slot, the first real one after ASAP, is used.
            if (!isOpeningTime(tmpSelectedTime) || tmpSelectedTime < currentTime) {
                tmpSelectedTime = getTimeOfPosition(defaultIndex);
            }


            setSelectedTime(tmpSelectedTime);
            onUpdated(isByUser);
            setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public int getCount() {
            return totalTime;
        }

        /**
         * A fresh TextDrawable per call; onBindDrawable fills it.
         */
        @Override
        public Drawable getDrawable(int position) {
            return new TextDrawable(getContext());
        }

        /**
         * Shared by both adapters. The reused day Calendar turns the minute into text leniently,
         * as in setSelectedTime, and position 0 shows ASAP when present. An item is marked
         * selected if it is the chosen ASAP entry or carries the selected minute, and that
         * drawable becomes the tracked one.
         */
        @Override
        public void onBindDrawable(Drawable drawable, int position) {
            int min = getTimeOfPosition(position);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MINUTE, min);
            String strDay = mParseFormat.format(day.getTime());
            if (position == 0 && isHaveAsap) {
                strDay = "ASAP";
            }

            TextDrawable textDrawable = (TextDrawable) drawable;
            textDrawable.setText(strDay);
            textDrawable.setSelect(((isAsap && position == 0)
                    || min == getSelectedTime()) ? true : false);
            if (min == getSelectedTime()) {
                setSelectedDrawable(textDrawable);
            }
        }

        /**
         * Keeps a single highlighted item by clearing the previous one first; textDrawable must be
         * non-null.
         */
        public void setSelectedDrawable(TextDrawable textDrawable) {
            if (selectedDrawable != null) {
                selectedDrawable.setSelect(false);
            }
            selectedDrawable = textDrawable;
            selectedDrawable.setSelect(true);
        }
    }

    /**
     * Builds an explicit list of slot minutes instead of computing them, so gaps between ranges
     * get no entries and every listed time counts as open. It keeps its own offset of 15.
     */
    private class NewTimerAdapter extends TimerAdapter {
        private List<Integer> timeList = new ArrayList<>();
        private int offset = 15;

        /**
         * Positions outside the list give 0 instead of throwing.
         */
        @Override
        public int getTimeOfPosition(int position) {
            int time = 0;
            try {
                time = timeList.get(position);
            }catch (Exception e){
            }
            return time;
        }

        /**
         * Returns -1 for a minute not in the list, which the time dialog's onShow checks for.
         */
        @Override
        public int getPositionOfTime(int timer) {
            return timeList.indexOf(timer);
        }

        @Override
        public boolean isOpeningTime(int min) {
            return true;
        }

        /**
         * Unlike TimerAdapter it never moves on to another day: false only means this day has no
         * slot, and the callers decide what follows. On success the selection is always reset to
         * the default slot rather than kept.
         */
        @Override
        public boolean setDateTime(Date date, String workingTimeOfDay, boolean isByUser) {
            clearWorkingTime();
            isHaveAsap = false;


            Calendar calendarNew = Calendar.getInstance();
            try {
                calendarNew.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String mainList[] = workingTimeOfDay.split("\\|");

            currentTime = 0;
            isToday = isToday(date);
            // Same rounding as TimerAdapter: today's slots start at the quarter hour strictly
            // after now plus delay.
            if (isToday) {
                Calendar todayCalendar = Calendar.getInstance();
                int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
                currentTime = delay + nowInMin;
                currentTime = currentTime - (currentTime % offset) + offset;
            }
            int willStartTime = -1;
            isHaveAsap = false;
            timeList.clear();
            for (String aMainList : mainList) {
                String timeListTmp[] = aMainList.split("\\-");
                int startingTimeInMin = 480; //Default 8am
                int endingTimeInMin = 17 * 60; //Default 5pm
                try {
                    calendarNew.setTime(mParseFormat.parse(timeListTmp[0]));
                    int h = calendarNew.get(Calendar.HOUR_OF_DAY);
                    startingTimeInMin = h * 60 + calendarNew.get(Calendar.MINUTE);

                    calendarNew.setTime(mParseFormat.parse(timeListTmp[1]));
                    h = calendarNew.get(Calendar.HOUR_OF_DAY);
                    // A closing hour of midnight counts as 24:00
                    if (h == 0) {
                        h = 24;
                    }
                    endingTimeInMin = h * 60 + calendarNew.get(Calendar.MINUTE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (willStartTime == -1 && currentTime < startingTimeInMin) {
                    willStartTime = startingTimeInMin;
                }

                // A range already under way is clipped to start at currentTime. If it has not
                // closed yet, the ASAP entry is put at the head of the list as the rounded minute
                // less delay, e.g. 630 - 20 = 610; the inequality test holds only when delay is
                // nonzero.
                if (startingTimeInMin < currentTime) {
                    startingTimeInMin = currentTime;
                    if (currentTime < endingTimeInMin && startingTimeInMin != (startingTimeInMin - delay)) {
                        isHaveAsap = true;
                        //Add asap to list
                        timeList.add(0, currentTime - delay);
                    }
                }
                addWorkingTime(new WorkingTime(startingTimeInMin, endingTimeInMin));
                // Slots run from start to close inclusive: 17:00 to 22:00 is (1320 - 1020) / 15 =
                // 20 steps, 21 entries. A range that closed before currentTime gets a negative
                // count and adds none.
                int tmpCount = (endingTimeInMin - startingTimeInMin) / offset;
                for (int slot = 0; slot <= tmpCount; slot++) {
                    //add none asap record to list.
                    timeList.add(offset * slot + startingTimeInMin);
                }
            }
            // Drop the last four slots before closing
            if(timeList.size() > 3){
                // The trim applies to the whole list, not each range: closing at 22:00 leaves
                // 21:00 as the last slot. A list of four or fewer entries ends up empty.
                timeList = timeList.subList(0,timeList.size() -4);
            }else {
                timeList.clear();
            }
            // A list holding only the ASAP entry counts as having no slot.
            if (timeList.isEmpty() || (isHaveAsap && timeList.size() == 1)) {
                return false;
            }

            // Defaults to the first real slot, index 1 when ASAP sits at index 0.
            int defaultIndex = 0;
            if (isHaveAsap) {
                defaultIndex = 1;
            }

            setSelectedTime(getTimeOfPosition(defaultIndex));
            onUpdated(isByUser);
            setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public int getCount() {
            return timeList.size();
        }
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setAsap(boolean asap) {
        isAsap = asap;
    }

    /**
     * For ASAP on today it uses now plus 15 minutes with seconds cleared, stores that as
     * selectedTime and takes the day from list entry 0. Otherwise it uses the selected day's date
     * at selectedTime minutes past midnight, e.g. 630 gives 10:30 local time on that day, then
     * formats it in UTC for the listener.
     */
    public void onUpdated(boolean isByUser) {
        OnSelectedTimeListener onSelectedTime = getOnSelectedTimeListener();
        if (onSelectedTime != null) {
            String dateTime;
            String dayEEE;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            // The 'Z' in the pattern is a literal, so setting UTC here is what makes the written
            // time match it.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Calendar calendarNew = Calendar.getInstance();
            if (isAsap && isToday()) {
                calendarNew.add(Calendar.MINUTE, 15);
                calendarNew.set(Calendar.SECOND, 0);
                calendarNew.set(Calendar.MILLISECOND, 0);
                int nowHour = calendarNew.get(Calendar.HOUR_OF_DAY);
                int nowInMin = nowHour * 60 + calendarNew.get(Calendar.MINUTE);
                setSelectedTime(nowInMin);
                dayEEE = mCalendarModelList.get(0).getDayOfWeek();
            } else {
                dayEEE = mCalendarModelList.get(selectedDayPosition).getDayOfWeek();
                calendarNew.setTime(mCalendarModelList.get(selectedDayPosition).getDate());
                calendarNew.set(Calendar.HOUR_OF_DAY, 0);
                calendarNew.set(Calendar.SECOND, 0);
                calendarNew.set(Calendar.MILLISECOND, 0);
                calendarNew.set(Calendar.MINUTE, getSelectedTime());
            }
            dateTime = format.format(calendarNew.getTime());

            onSelectedTime.onSelected(dayEEE, dateTime, getSelectedTime(),
                    isAsap && isToday() ? true : false, isByUser);
        }
    }


    /**
     * One open range in minutes since midnight, both ends inclusive; a range clipped after it
     * closed has start past end and contains nothing.
     */
    public class WorkingTime {
        private int start;
        private int end;

        public WorkingTime(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public boolean isContains(int min) {
            return start <= min && end >= min ? true : false;
        }
    }

    /**
     * The day cell currently highlighted in the day dialog; set by showDayPickerDialog and
     * replaced when dayClick's animation ends.
     */
    public View lastSelected;
    /**
     * On a day with no slot it runs setSelectedDay again on the previous position, which rebuilds
     * that day's slots and reselects its default time. Otherwise it highlights the clicked cell,
     * shrinks the old one to 90% while growing the new one to full size, then recolours, records
     * lastSelected and closes the dialog.
     */
    public OnClickListener dayClick = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Saved before setSelectedDay overwrites selectedDayPosition.
            final int lastSelectedDayPosition = selectedDayPosition;
            if (!setSelectedDay((Integer) view.getTag(R.id.date_position), true)) {
                setSelectedDay(lastSelectedDayPosition, false);
            } else {
                ValueAnimator scaleDownAnimation = ValueAnimator.ofFloat(1f, 0.9f);
                scaleDownAnimation.setDuration(100);
                scaleDownAnimation.setInterpolator(new BounceInterpolator());
                scaleDownAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float val = (float) animator.getAnimatedValue();
                        if (lastSelected != null) {
                            lastSelected.setScaleX(val);
                            lastSelected.setScaleY(val);
                        }
                    }
                });

                ValueAnimator scaleUpAnimation = ValueAnimator.ofFloat(0.9f, 1f);
                scaleUpAnimation.setDuration(100);
                scaleUpAnimation.setInterpolator(new BounceInterpolator());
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
                        if (lastSelected != null) {
                            ((TextView) lastSelected.getTag(R.id.date_text)).setTextColor(Color.BLACK);
                        }
                        lastSelected = view;
                        ((TextView) lastSelected.getTag(R.id.date_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                        // Utils.Delay is given 200 and the dismiss task; the dialog comes from the
                        // clicked cell's tag.
                        Utils.Delay(getContext(), 200, new TimerTask() {
                            @Override
                            public void run() {
                                ((Dialog) lastSelected.getTag(R.id.date_dialog)).dismiss();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                if (lastSelected != null) {
                    lastSelected.setBackgroundResource(R.drawable.bg_wheel_item);
                    ((TextView) lastSelected.getTag(R.id.date_text)).setTextColor(Color.BLACK);
                }
                view.setBackgroundResource(R.drawable.bg_wheel_item_selected);
                ((TextView) view.getTag(R.id.date_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(scaleDownAnimation).with(scaleUpAnimation);
                // The set's 300 ms duration replaces the 100 ms set on each animator.
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }
    };

    /**
     * Restores an earlier choice from a DateFormatter.SERVER_FORMAT string: selects the matching
     * listed day, then shows the stored minute of day if it is still in the future without
     * notifying the listener again. A past time instead reports the current selection with
     * isByUser true. An empty string or unparseable date changes nothing.
     */
    public void setCheckInDate(String checkInDate) {
        if (!TextUtils.isEmpty(checkInDate)) {
            try {
                Date mDateServer = DateFormatter.Formatter.SERVER_FORMAT.parse(checkInDate);
                CalendarModel tmp = new CalendarModel(mDateServer);
                for (int i = 0; i < mCalendarModelList.size(); i++) {
                    if (mCalendarModelList.get(i).equals(tmp)) {
                        setSelectedDay(i, false);
                        break;
                    }
                }
                Calendar calendarNew = Calendar.getInstance();
                calendarNew.setTime(mDateServer);

                if (calendarNew.getTimeInMillis() > System.currentTimeMillis()) {
                    int h = calendarNew.get(Calendar.HOUR_OF_DAY);
                    setSelectedTime(h * 60 + calendarNew.get(Calendar.MINUTE));
                } else {
                    onUpdated(true);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dayOfWeek is the EEE abbreviation, date the UTC timestamp built by onUpdated, and minute the
     * selected minute of day.
     */
    public interface OnSelectedTimeListener {
        void onSelected(String dayOfWeek, String date, int minute, boolean isAsap, boolean isByUser);
    }

    /**
     * Not cancelable, so OK is the only way out, and it selects nextPosition as a user choice. The
     * dismiss listener clears mAlertDialog so a later call can show it again.
     */
    private void showRestaurantClosedDialog(final int nextPosition) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(getContext());
            mAlertDialog.setCancelable(false);
            mAlertDialog.setMessage(String.format(Locale.US, "%s online order is closed now, but you can order for tomorrow or next day.",merchantName));
            mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    setSelectedDay(nextPosition, true);
                }
            });
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mAlertDialog = null;
                }
            });
            mAlertDialog.create().show();
        }
    }

    /**
     * Gives the day text from getDisplayDay followed by a time such as "10:30 AM"; ASAP on today
     * shows now plus 15 minutes. With no day at selectedDayPosition the exception is caught and
     * the result starts with a space.
     */
    public String getDisplayDate() {
        String time;
        Calendar day = Calendar.getInstance();
        if (isAsap && isToday()) {
            day.add(Calendar.MINUTE, 15);
        } else {
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MINUTE, getSelectedTime());
        }
        time = mParseFormat.format(day.getTime());
        CalendarModel mCa = null;
        try {
            mCa = mCalendarModelList.get(selectedDayPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
        return (mCa != null?mCa.getDisplayDay("EEE"):"")+ " " + time;
    }

}
