/*
 * Drives a horizontal strip of date cards. It starts from the first working day within the next
 * seven days, shows each card's day, weekday and month, and highlights one selected card. Working
 * hours arrive as a JSON array. getWorkingTimeOfDay parses its active entries on demand into a map
 * keyed by weekday abbreviation, and both setWorkingTime and onBindViewHolder use that map to
 * decide whether a day is open. setBorderPosition pads both ends of the list with extra days.
 * ViewHolderList keeps the last holder bound for each model, so onCoverFlowItemChanged can swap
 * gold and silver backgrounds without rebinding.
 */
package com.brasavan;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.restaurant.CalendarModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoverFlowAdapter extends RecyclerView.Adapter<CoverFlowAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dayOfMonth;
        private TextView dayOfWeek;
        private TextView monthOfYear;
        private ImageView background;

        public ViewHolder(View v) {
            super(v);
            dayOfMonth = (TextView) v.findViewById(R.id.day_of_month);
            dayOfWeek = (TextView) v.findViewById(R.id.day_of_week);
            monthOfYear = (TextView) v.findViewById(R.id.month_of_year);
            background = (ImageView) v.findViewById(R.id.background);
        }

    }

    private LinkedList<CalendarModel> cardModels = new LinkedList<>();
    private Context context;


    private JSONArray workingHours;
    /**
     * Maps an "EEE" weekday in Locale.US (for example "Mon") to its hours string. It is filled on
     * the first lookup and emptied by setWorkingTime.
     */
    private HashMap<String, String> WorkingTimeOfDay = new HashMap<>();//key: EEE

    private CalendarModel selectedCalendarModel;
    private ViewHolder selectedViewHolder;
    /**
     * Number of extra days added on each side by setBorderPosition; the same count of trailing
     * cards is drawn in the muted color.
     */
    private int borderPosition = 0;
    /**
     * Each bind overwrites the entry for that model, so it holds the holder most recently bound to
     * the date.
     */
    private HashMap<CalendarModel, ViewHolder> ViewHolderList = new HashMap<>();


    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public CoverFlowAdapter(Context context, List<CalendarModel> list) {
        this.context = context;
        addAllItems(list);
    }

    public void setWorkingTime(JSONArray working_hour) {
        this.workingHours = working_hour;
        // Emptying the map makes the next lookup reparse the new array. This method does not call
        // notifyDataSetChanged.
        WorkingTimeOfDay.clear();
        clear();
        Calendar calendar = Calendar.getInstance();
        // Stepping back one day makes the first loop pass land on today, so i is the day offset.
        // If today is Saturday and only "Mon" is listed, i reaches 2 and ten dates from Monday are
        // added. If no weekday matches, the list stays empty.
        calendar.add(Calendar.DAY_OF_WEEK, -1);
        // find the first working day within the next week and list dates from there
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            String currentDate = new SimpleDateFormat("EEE", Locale.US).format(calendar.getTime());
            if (getWorkingTimeOfDay(currentDate) != null) {
                addAllItems(
                        generateCalendar(i, 10));
                break;
            }
        }


    }

    private List<CalendarModel> generateCalendar(int offsetFromToday, int maxCount) {
        List<CalendarModel> mCalendarModelList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Moving back one day and then adding a day before each model makes the first date today
        // plus the offset. Each date keeps the current time of day.
        calendar.add(Calendar.DATE, offsetFromToday - 1);
        for (int i = 0; i < maxCount; i++) {
            calendar.add(Calendar.DATE, 1);
            CalendarModel mCalendarModel = new CalendarModel(calendar.getTime());
            mCalendarModelList.add(mCalendarModel);
        }
        return mCalendarModelList;
    }

    public String getWorkingTimeOfDay(String EEE) {
        // Parsing happens only while the map is empty. An array with no "ACT" entries leaves it
        // empty, so it is reparsed on every call.
        if (WorkingTimeOfDay.isEmpty()) {
            if (workingHours != null) {
                int size = workingHours.length();
                for (int i = 0; i < size; i++) {
                    try {
                        JSONObject dayJ = workingHours.getJSONObject(i);
                        String status = dayJ.getString("status_cd");
                        if ("ACT".equals(status)) {
                            // Days are pipe-separated, so "Mon|Tue" makes two keys with the same
                            // hours. A later entry overwrites an earlier one for the same day. A
                            // JSONException skips only that entry.
                            String[] dayList = dayJ.getString("days").split("\\|");
                            String hours = dayJ.getString("hours");
                            for (String aDayList : dayList) {
                                WorkingTimeOfDay.put(aDayList, hours);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No working hours set means every day counts as closed.
                return null;
            }
        }
        return WorkingTimeOfDay.get(EEE);
    }

    public int getBorderPosition() {
        return borderPosition;
    }

    public void setBorderPosition(int borderPosition) {
        this.borderPosition = borderPosition;
        Calendar calendar = Calendar.getInstance();
        // Each pass prepends the day before the current first card and appends the day after the
        // last. Border 2 on ten cards gives fourteen. The list must not be empty, or getFirst
        // throws. Calling this again pads again on top.
        for (int i = 0; i < borderPosition; i++) {
            calendar.setTime(cardModels.getFirst().getDate());
            calendar.add(Calendar.DATE, -1);
            cardModels.addFirst(new CalendarModel(calendar.getTime()));
            calendar.setTime(cardModels.getLast().getDate());
            calendar.add(Calendar.DATE, 1);
            cardModels.addLast(new CalendarModel(calendar.getTime()));
        }
        notifyDataSetChanged();
    }


    public void addAllItems(List<CalendarModel> cardModels) {
        this.cardModels.addAll(cardModels);
    }

    public void clear() {
        this.cardModels.clear();
    }


    /**
     * An out-of-range position yields null instead of throwing.
     */
    public CalendarModel getItem(int position) {
        CalendarModel result = null;
        try {
            result = cardModels.get(position);
        } catch (Exception ignore) {

        }
        return result;
    }

    public LinkedList<CalendarModel> getList() {
        return cardModels;
    }

    public void setList(LinkedList<CalendarModel> list) {
        // Replaces the list by reference and does not notify the view.
        this.cardModels = list;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.feature_coverflow_item, null);
        return new ViewHolder(view);
    }

    /**
     * Returns the previous holder to silver at half alpha, then turns gold the holder last bound
     * to the model. If none is bound, the selection is only recorded and is applied in
     * onBindViewHolder.
     */
    public void onCoverFlowItemChanged(CalendarModel model) {

        if (model != null) {


            selectedCalendarModel = model;
            if (selectedViewHolder != null) {
                selectedViewHolder.background.setImageResource(R.drawable.ic_date_silver_72);
                setItemAlpha(selectedViewHolder, 0.5f);
            }

            selectedViewHolder = ViewHolderList.get(selectedCalendarModel);

            if (selectedViewHolder != null) {
                selectedViewHolder.background.setImageResource(R.drawable.ic_date_gold_75);
                setItemAlpha(selectedViewHolder, 1);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CalendarModel tmp = getItem(position);
        ViewHolderList.put(tmp, holder);
        holder.dayOfMonth.setText(tmp.getDayOfMonth());
        holder.dayOfWeek.setText(tmp.getDayOfWeek());
        holder.monthOfYear.setText(tmp.getMonthOfYear());
        // Sets the hour, minute and second to zero, so cards dated earlier today still count as
        // not past.
        Calendar c1 = Calendar.getInstance(); // today
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.SECOND, 0);
        // Uses the primary color only when the date is today or later, its weekday has hours, and
        // the position lies outside the trailing padding.
        if (tmp.getDate().compareTo(c1.getTime()) >= 0 && getWorkingTimeOfDay(tmp.getDayOfWeek()) != null && position < getItemCount() - getBorderPosition()) {
            holder.dayOfMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        } else {
            holder.dayOfMonth.setTextColor(ContextCompat.getColor(getContext(), R.color.main_menu_cate_text_color));
        }

        // Reapplies the selection on rebind and rebinds selectedViewHolder to the new holder.
        if (tmp.equals(selectedCalendarModel)) {
            selectedViewHolder = holder;
            holder.background.setImageResource(R.drawable.ic_date_gold_75);
            setItemAlpha(holder, 1);
        } else {
            holder.background.setImageResource(R.drawable.ic_date_silver_72);
            setItemAlpha(holder, 0.5f);
        }
    }


    /**
     * Applies one alpha to the background and all three labels.
     */
    private void setItemAlpha(ViewHolder holder, float alpha) {
        holder.background.setAlpha(alpha);
        holder.dayOfMonth.setAlpha(alpha);
        holder.dayOfWeek.setAlpha(alpha);
        holder.monthOfYear.setAlpha(alpha);
    }

    @Override
    public int getItemCount() {
        return cardModels.size();
    }
}
