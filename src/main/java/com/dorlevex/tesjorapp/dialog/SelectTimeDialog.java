/*
 * Lets the user choose either "as soon as possible" or the next quarter-hour slot, shown as text
 * such as "10:15 AM", and reports the choice as minutes since midnight through OnTimeSelected.
 * build() sets the time offset, working times and callback before the fragment is shown.
 * onViewCreated computes the slot and recomputes it at each minute boundary while the dialog is
 * showing. Every button tap dismisses first; ASAP and next-time then call the callback, while
 * cancel only dismisses.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.views.MerchantTimerWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SelectTimeDialog extends DialogFragment implements View.OnClickListener {

    private int timeOffset;
    private OnTimeSelected onTimeSelected;
    /**
     * Slot from the latest checkTime, in minutes since midnight with the offset included; a
     * next-time tap passes it unchanged.
     */
    private int startedTime;
    /**
     * Kept from onCreateDialog so the minute re-check can stop once the dialog is no longer
     * showing.
     */
    private Dialog dialog;
    private List<MerchantTimerWheelView.WorkingTime> WorkingTime = new ArrayList<>();

    public static SelectTimeDialog newInstance() {
        return new SelectTimeDialog();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because this follows the line above, neither the back key nor a tap outside closes the
        // dialog; only its buttons do.
        setCancelable(false);

        return inflater.inflate(R.layout.select_time_dialog,container);
    }
    private SimpleDateFormat mParseFormat ;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_asap).setOnClickListener(this);
        view.findViewById(R.id.tv_nexttime).setOnClickListener(this);
        // The US locale keeps the AM/PM text in English whatever the device locale.
        mParseFormat = new SimpleDateFormat("h:mm a", Locale.US);
        checkTime();
    }

    private void checkTime(){
        Calendar todayCalendar = Calendar.getInstance();
        int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
        int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
        nowInMin = nowInMin + getTimeOffset();
        // Rounds down to a quarter hour, stepping back a full 15 when the time is already on one,
        // and the next line adds 15. So 10:07 (607) gives 600 + 15 = 615, which is 10:15, and
        // exactly 10:15 (615) also gives 615.
        startedTime = nowInMin  - ( nowInMin % 15 !=0? nowInMin % 15 : 15);
        startedTime = startedTime +15;
        todayCalendar.set(Calendar.HOUR_OF_DAY,0);
        todayCalendar.set(Calendar.SECOND,0);
        // Calendar is lenient by default, so a MINUTE above 59 carries into hours: 615 formats as
        // 10:15 AM, and 1440 or more lands on the next day.
        todayCalendar.set(Calendar.MINUTE,startedTime);
        // This needs the fragment's view, so checkTime runs only after onCreateView has returned
        // it.
        TextView tvNextTime =  getView().findViewById(R.id.tv_nexttime);
        tvNextTime.setText(mParseFormat.format(todayCalendar.getTime()));

        // The delay is the milliseconds remaining until the next minute starts (1–60000). Re-checks
        // continue only while the dialog is showing.
        long delay = DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick schedules the next one only while the dialog is showing, so the chain
                // ends at the first tick after dismissal.
                if(dialog!=null && dialog.isShowing()){
                    checkTime();
                }
            }

        }, delay);
    }

    private boolean isOpeningTime(int min){
        for(int i=0;i<WorkingTime.size();i++){
            if(WorkingTime.get(i).isContains(min))
                return true;
        }
        return false;
    }

    public List<MerchantTimerWheelView.WorkingTime> getWorkingTime() {
        return WorkingTime;
    }

    public void setWorkingTime(List<MerchantTimerWheelView.WorkingTime> workingTime) {
        WorkingTime = workingTime;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()){
            case R.id.tv_asap:
                if(onTimeSelected!=null){
                    Calendar todayCalendar = Calendar.getInstance();
                    int nowHour = todayCalendar.get(Calendar.HOUR_OF_DAY);
                    int nowInMin = nowHour * 60 + todayCalendar.get(Calendar.MINUTE);
                    // The ASAP time is the current minute of the day plus 15, with no offset or
                    // rounding: 10:07 gives 622.
                    onTimeSelected.onTimeSelect(true,nowInMin+15);
                }break;
            case R.id.tv_nexttime:
                if(onTimeSelected!=null) onTimeSelected.onTimeSelect(false,startedTime);break;

            default:break;

        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        return dialog;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setOnTimeSelected(SelectTimeDialog.OnTimeSelected onTimeSelected) {
        this.onTimeSelected = onTimeSelected;
    }



    /**
     * The working times are stored as given; any later change the caller makes to that list is
     * visible here too.
     */
    public static SelectTimeDialog build(int timeOffset, List<MerchantTimerWheelView.WorkingTime> WorkingTime, final OnTimeSelected onTimeSelected) {
        SelectTimeDialog dialog = new SelectTimeDialog();
        dialog.setTimeOffset(timeOffset);
        dialog.setOnTimeSelected(onTimeSelected);
        dialog.setWorkingTime(WorkingTime);
        return dialog;
    }
    public interface OnTimeSelected{
        void onTimeSelect(boolean nowTime,int min);
    }



}
