/*
 * Shows a day's times as a horizontal row of slots, one every offset minutes, and reports the
 * chosen one to an OnSelectedTime listener. setDateTime must run first: it parses the working
 * hours, fixes the first and last slot minutes, decides whether an ASAP slot leads the row and
 * selects a default. getTimeOnPosition and getTimePosition convert between adapter positions and
 * minutes since midnight, and the Holder uses them to label, colour and enable each slot. A tap
 * waits 250 ms and then goes through setSelectedPosition, which redraws the old and new slots,
 * centres the new one and builds the listener's date string.
 */
package com.dorlevex.tesjorapp.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.tooltip.Tooltip;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MerchantTimer extends RecyclerView {

    private TimerAdapter timerAdapter;

    /**
     * Position 0 holds the ASAP slot when isHaveAsap is set and the first regular slot otherwise;
     * the same 0 also seeds selectedTime as minute 0.
     */
    private interface DefaultPos {
        public static final int selected = 0;
    }

    /**
     * Holds a minute of the day, not an adapter position; getTimePosition maps it back to a row.
     */
    private int selectedTime = DefaultPos.selected;
    private String calendarStr;
    private boolean isAsap;
    private boolean isHaveAsap;
    private boolean isToday;

    /**
     * currentTime is the earliest minute that can be offered today and stays 0 on other days;
     * totalTime is the adapter's item count.
     */
    private int currentTime = 0;
    private int totalTime = 0;
    /**
     * First and last regular slot in minutes since midnight, as set by setDateTime.
     */
    private int startedTime, endedTime;
    /**
     * Slot spacing in minutes, used by both the rounding in setDateTime and the position
     * arithmetic.
     */
    private int offset = 15;
    /**
     * Minutes of lead time added to the current time before today's first slot is chosen;
     * setDateTime overwrites it.
     */
    private int delay = 30;
    private Timer timer;
    private Timer showTimer;
    private Timer dismissTimer;
    private Tooltip tooltip;
    private LinearLayoutManager layoutManager;
    private int lastToolTipPosition;

    private OnSelectedTime onSelectedTime;

    public boolean isAsap() {
        return isAsap;
    }

    public void setAsap(boolean asap) {
        isAsap = asap;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public MerchantTimer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public MerchantTimer(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayout();
    }

    public MerchantTimer(Context context) {
        super(context);
        setLayout();
    }

    /**
     * A working window in minutes since midnight; isContains includes both ends, so a time equal
     * to end still counts as open.
     */
    public class WorkingTime {
        private int start;
        private int end;

        public WorkingTime(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public boolean isContains(int min) {
            return (start <= min && end >= min);
        }
    }


    private List<WorkingTime> WorkingTime = new ArrayList<>();
    private int asapMinute;

    public List<WorkingTime> getWorkingTime() {
        return WorkingTime;
    }

    public void setWorkingTime(List<WorkingTime> workingTime) {
        WorkingTime = workingTime;
    }

    /**
     * Compares only the formatted calendar day in the default time zone, so the time of day of the
     * argument is ignored.
     */
    private boolean isToday(Date calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayStr = format.format(Calendar.getInstance().getTime());
        String dayStr = format.format(calendar);
        return todayStr.equals(dayStr);
    }

    public void notifyDataSetChanged() {
        timerAdapter.notifyDataSetChanged();
    }

    public void setSelectedPosition(int time) {
        setSelectedPosition(time, false);
    }

    /**
     * Row numbers come from getTimePosition, so lastTime and time are minutes, not positions. Both
     * the old and the new row are rebound so the highlight moves, and the new row is scrolled to
     * the centre before the listener is told.
     */
    public void setSelectedPosition(int time, boolean isByUser) {
        OnSelectedTime callBack = getOnSelectedTime();
        int lastTime = selectedTime;
        selectedTime = time;
        if (lastTime > -1) {
            timerAdapter.notifyItemChanged(getTimePosition(lastTime));
        }
        timerAdapter.notifyItemChanged(getTimePosition(selectedTime));
        setScrollPositionToCenter(getTimePosition(selectedTime));
        if (callBack != null) {
            try {
                SimpleDateFormat mParseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar calendarNew = Calendar.getInstance();
                // calendarStr comes from setDateTime; before that it is null, the parse throws
                // inside this try and the listener is not called.
                calendarNew.setTime(mParseFormat.parse(calendarStr));
                calendarNew.set(Calendar.HOUR_OF_DAY, 0);
                calendarNew.set(Calendar.SECOND, 0);
                // Calendar is lenient by default, so a minute count above 59 rolls into hours:
                // time 645 gives 10:45:00 on the stored day.
                calendarNew.set(Calendar.MINUTE, time);
                callBack.onSelected(mParseFormat.format(calendarNew.getTime()), time, isAsap, isByUser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int getSelectedTime() {
        return selectedTime;
    }

    public boolean isToday() {
        return isToday;
    }

    /**
     * workingTimeOfDay holds "h:mm a-h:mm a" windows joined by "|". The windows, bounds and ASAP
     * flags from any earlier call are reset first because all of them are rebuilt here.
     */
    public void setDateTime(Date calendar, String workingTimeOfDay, int delay) {

        this.delay = delay;

        startedTime = 0;
        endedTime = 0;
        WorkingTime.clear();
        isHaveAsap = false;
        isAsap = false;

        Calendar calendarNew = Calendar.getInstance();
        calendarNew.setTime(calendar);

        calendarStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendarNew.getTime());

        SimpleDateFormat mParseFormat = new SimpleDateFormat("h:mm a", Locale.US);
        String[] mainList = workingTimeOfDay.split("\\|");
        int tmpSelectedTime = getSelectedTime();
        // The previous selection is snapped down to the slot grid so it can be reused, for example
        // 652 becomes 645.
        tmpSelectedTime = tmpSelectedTime - (tmpSelectedTime % offset);
        currentTime = 0;
        isToday = isToday(calendar);
        if (isToday) {
            Calendar todayCalendar = Calendar.getInstance();
            int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
            int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
            currentTime = nowInMin + delay;
            // Rounds the earliest possible time up to the next slot boundary: at 10:07 with a 30
            // minute delay, 607 + 30 = 637, minus 7 gives 630, plus 15 gives 645 (10:45). A time
            // already on a boundary still moves one slot on.
            currentTime = (currentTime - (currentTime % offset)) + offset;
        }

        int willStartTime = -1;
        for (String aMainList : mainList) {
            String[] timeList = aMainList.split("\\-");
            // These 8:00 to 17:00 values stand only when parsing throws a ParseException.
            int startingTimeInMin = 8 * 60;
            int endingTimeInMin = 17 * 60;
            try {
                calendarNew.setTime(mParseFormat.parse(timeList[0]));
                int hour = calendarNew.get(Calendar.HOUR_OF_DAY);
                startingTimeInMin = hour * 60 + calendarNew.get(Calendar.MINUTE);
                calendarNew.setTime(mParseFormat.parse(timeList[1]));
                hour = calendarNew.get(Calendar.HOUR_OF_DAY);
                // An end of 12:00 AM parses as hour 0, so it is read as 24:00 to keep the window
                // from ending before it starts.
                if (hour == 0) {
                    hour = 24;
                }
                endingTimeInMin = hour * 60 + calendarNew.get(Calendar.MINUTE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // startedTime takes the first window in list order that opens after currentTime, or
            // currentTime itself if it falls inside a window; on other days currentTime is 0, so a
            // window starting after midnight supplies its start.
            if (currentTime < startingTimeInMin && this.startedTime == 0) {
                this.startedTime = startingTimeInMin;
            } else if (startingTimeInMin < currentTime && currentTime < endingTimeInMin && this.startedTime == 0) {
                this.startedTime = currentTime;
            }
            if (endedTime < endingTimeInMin) {
                this.endedTime = endingTimeInMin;
            }
            if (willStartTime == -1 && currentTime < startingTimeInMin) {
                willStartTime = startingTimeInMin;
            }
            WorkingTime.add(new WorkingTime(startingTimeInMin, endingTimeInMin));
        }
        int defaultIndex = DefaultPos.selected;
        // startedTime is still at or below currentTime when today is already inside a window or no
        // window qualified; then an ASAP slot takes position 0 and regular slots begin at
        // currentTime.
        if (this.startedTime <= currentTime) {
            isHaveAsap = true;
            defaultIndex = DefaultPos.selected + 1;
            this.startedTime = currentTime;
        }
        // The last offered slot is one hour before the latest closing time. With one window 8:00
        // AM to 10:00 PM at 10:07 today, startedTime is 645 and endedTime 1320 - 60 = 1260, so
        // (1260 - 645) / 15 + 1 = 42 slots plus ASAP make 43 items.
        this.endedTime = this.endedTime - 60;
        int slotCount = ((this.endedTime - this.startedTime) / this.offset) + 1;
        totalTime = (isHaveAsap ? 1 : 0) + slotCount;
        // With only the ASAP item there is no position 1, so the default falls back to 0.
        if (defaultIndex >= totalTime) {
            defaultIndex = DefaultPos.selected;
        }

        // Past the last slot the count goes negative: at 22:30 with the same window currentTime is
        // 1395, (1260 - 1395) / 15 + 1 = -8, plus ASAP gives -7, so the listener hears
        // onCurrentTimeNotAvailable and nothing is selected.
        if (totalTime < 1) {
            OnSelectedTime callBack = getOnSelectedTime();
            if (callBack != null) {
                callBack.onCurrentTimeNotAvailable();
            }
        } else {
            // A previous choice survives only if it lies inside a window and not before
            // currentTime; otherwise the slot at defaultIndex is used.
            if (!isOpeningTime(tmpSelectedTime) || tmpSelectedTime < currentTime) {
                tmpSelectedTime = getTimeOnPosition(defaultIndex);
            }
            // Refreshed before selecting, so the new totalTime is in place when
            // setSelectedPosition notifies rows and scrolls.
            timerAdapter.notifyDataSetChanged();
            lastToolTipPosition = getTimePosition(tmpSelectedTime);
            setSelectedPosition(tmpSelectedTime);
        }
    }

    private void setLayout() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        timerAdapter = new TimerAdapter();
        setAdapter(timerAdapter);
    }

    public void setEnable(boolean isEnable) {
        setEnabled(isEnable);
    }

    public void setScrollPositionToCenter(int position) {
        // Puts the item's left edge half the view width minus half an item in from the start,
        // which lines the item's centre up with the view's centre. Before layout getWidth() is 0
        // and the offset is negative.
        int offset = (getWidth() / 2) - getResources().getDimensionPixelSize(R.dimen.merchant_timer_item_width) / 2;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public interface OnSelectedTime {
        public void onSelected(String date, int min, boolean isAsap, boolean isByUser);

        public void onCurrentTimeNotAvailable();
    }

    public OnSelectedTime getOnSelectedTime() {
        return onSelectedTime;
    }

    public void setOnSelectedTime(OnSelectedTime onSelectedTime) {
        this.onSelectedTime = onSelectedTime;
    }

    /**
     * Inverse of getTimePosition for regular slots: with ASAP present, position 3 gives
     * startedTime + 15 * 2.
     */
    public int getTimeOnPosition(int position) {
        int tmpTime = 0;
        if (position == DefaultPos.selected && isHaveAsap) {
            // The ASAP minute is now plus one slot, not plus delay; it is computed while
            // asapMinute is below 1 and reused after that.
            if (asapMinute < 1) {
                Calendar todayCalendar = Calendar.getInstance();
                int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
                asapMinute = nowInMin + offset;
            }
            tmpTime = asapMinute;
        } else {
            if (isHaveAsap) {
                position = position - 1;
            }
            tmpTime = startedTime + (offset * (position));
        }
        return tmpTime;
    }

    /**
     * Any time before startedTime maps to position 0, which is how the ASAP minute lands on the
     * ASAP row when it is below startedTime, as with the 30 minute delay. Other times floor to the
     * grid: 660 with startedTime 645 and ASAP gives 1 + 1 = 2.
     */
    public int getTimePosition(int time) {
        int position = 0;
        if (time >= startedTime) {
            int index = (time - startedTime) / offset;
            position = (isHaveAsap ? 1 : 0) + index;
        }
        return position;
    }

    private class TimerAdapter extends RecyclerView.Adapter<MerchantTimer.Holder> {


        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return totalTime;
        }
    }

    /**
     * Cancels any pending show or dismiss and closes the current tooltip first, so only one is up
     * at a time. The tooltip appears 500 ms later and a second timer dismisses it 3 s after that;
     * Timer tasks run off the UI thread, hence runOnUiThread.
     */
    public void showTip(final View anchorView) {
        if (showTimer != null) {
            showTimer.cancel();
        }
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (tooltip != null) {
            tooltip.dismiss();
            tooltip = null;
        }
        showTimer = new Timer();
        showTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Showing and dismissal go through runOnUiThread, so the view's context must be an
                // Activity.
                ((Activity) getContext()).runOnUiThread(new TimerTask() {
                    @Override
                    public void run() {
                        tooltip =
                                new Tooltip.Builder(anchorView)
                                        .setTextColor(ContextCompat.getColor(getContext(), R.color.white))
                                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                        .setGravity(Gravity.BOTTOM)
                                        .setCornerRadius(10f)
                                        .setDismissOnClick(true)
                                        .setText("Added to queue immediately.")
                                        .build();
                        tooltip.show();
                    }
                });
                dismissTimer = new Timer();
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) getContext()).runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                tooltip.dismiss();
                            }
                        });
                    }
                }, 3000);
            }
        }, 500);
    }

    /**
     * Linear scan that is true if any window contains min, both ends included.
     */
    private boolean isOpeningTime(int min) {
        boolean result = false;
        for (int i = 0; i < WorkingTime.size(); i++) {
            if (WorkingTime.get(i).isContains(min)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private class Holder extends RecyclerView.ViewHolder implements OnClickListener {

        private TextView tv;

        private final SimpleDateFormat mParseFormat;
        private final Calendar day;

        public Holder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.time_text_times);
            day = Calendar.getInstance();
            mParseFormat = new SimpleDateFormat("h:mm aaa", Locale.US);
        }

        
        /**
         * The slot's minute is set on a reused Calendar with hours and seconds zeroed, and lenient
         * rollover turns 645 into 10:45 AM.
         */
        public void bind() {
            // setOnClickListener makes the view clickable, so it has to run before the
            // setClickable(false) below that disables closed slots.
            itemView.setOnClickListener(this);
            int min = getTimeOnPosition(getAdapterPosition());
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MINUTE, min);
            tv.setText(mParseFormat.format(day.getTime()));
            if (!isOpeningTime(min)) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_menu_cate_text_color));
                itemView.setClickable(false);
            } else {
                itemView.setClickable(true);
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            // The selected colour overrides the open or closed colour, and binding the selected
            // ASAP row pops the tooltip again each time.
            if (getSelectedTime() == min) {
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                if (getAdapterPosition() == DefaultPos.selected && isHaveAsap) {
                    showTip(tv);
                }
                lastToolTipPosition = getAdapterPosition();
            }

            // The ASAP label replaces the formatted time only after the colour logic, which still
            // used the ASAP minute.
            if (getAdapterPosition() == DefaultPos.selected && isHaveAsap) {
                tv.setText("ASAP");
            }
        }

        /**
         * Each tap cancels the tooltip timers and any earlier pending tap, so of rapid taps only
         * the last is applied after 250 ms. The position is read when the task runs, and isAsap is
         * set before setSelectedPosition so the listener sees it.
         */
        @Override
        public void onClick(View view) {
            if (showTimer != null) {
                showTimer.cancel();
            }
            if (dismissTimer != null) {
                dismissTimer.cancel();
            }
            if (tooltip != null) {
                tooltip.dismiss();
                tooltip = null;
            }
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) getContext()).runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            int min = getTimeOnPosition(getAdapterPosition());
                            isAsap = getAdapterPosition() == DefaultPos.selected && isHaveAsap;
                            setSelectedPosition(min, true);
                        }
                    });
                }
            }, 250);
        }
    }
}
