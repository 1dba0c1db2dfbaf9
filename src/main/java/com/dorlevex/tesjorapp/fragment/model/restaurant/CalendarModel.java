/*
 * Wraps one Date for a day picker. The constructor splits the date into short weekday,
 * day-of-month and month strings. getDisplayDay labels the date relative to today, and getDayTrail
 * gives the English ordinal suffix for the day number. equals and hashCode compare by calendar day
 * in the default time zone and ignore the time of day.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarModel implements Serializable{
    /**
     * Last label computed by getDisplayDay; it holds "Today" until that method first runs.
     */
    private String displayDay = "Today";
    private String dayOfWeek;
    private String dayOfMonth;
    private String monthOfYear;
    private Date date;

    public CalendarModel(Date date) {
        this.date = date;
        // The US-locale "EEE d MMM" pattern yields three space-separated parts, such as "Wed 5
        // Jun", which become "Wed", "5" and "Jun"; date must not be null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM", Locale.US);
        String[] dateStr = dateFormat.format(date).split(" ");
        this.setDayOfWeek(dateStr[0]);
        this.setDayOfMonth(dateStr[1]);
        this.setMonthOfYear(dateStr[2]);
    }

    public String getDisplayDay() {
        return getDisplayDay(null);
    }

    /**
     * Counts the calendar days from today to the date, across years. A result of 0 gives "Today" and 1
     * gives "Tomorrow". Any other result, past dates included, is formatted with dayFormat, or
     * with "EEEE" (for example "Wednesday") when dayFormat is null or empty.
     */
    public String getDisplayDay(String dayFormat) {
        Calendar today = Calendar.getInstance();
        today.setTime(date);
        int nDay = today.get(Calendar.DAY_OF_YEAR);
        int nYear = today.get(Calendar.YEAR);
        // The same Calendar is reused: it has just read the target's day and year and is now reset
        // to the current time for the comparison.
        today.setTime(Calendar.getInstance().getTime());
        long numOfDays = nDay - today.get(Calendar.DAY_OF_YEAR);
        // For a date in next year, this year's length is added. With today on the last day of a
        // 365-day year and the date on day 1, 1 - 365 + 365 gives 1, which is "Tomorrow".
        if (nYear == today.get(Calendar.YEAR) + 1) {
            numOfDays += today.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else if (nYear != today.get(Calendar.YEAR)) {
            // Any other year gets an extreme value, which always falls to the formatted branch.
            numOfDays = nYear > today.get(Calendar.YEAR) ? Long.MAX_VALUE : Long.MIN_VALUE;
        }
        if (numOfDays == 0) {
            displayDay = "Today";
        } else if (numOfDays == 1) {
            displayDay = "Tomorrow";
        } else {
            String formatStr;
            if (dayFormat == null || dayFormat.isEmpty()) {
                formatStr = "EEEE";
            } else {
                formatStr = dayFormat;
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr, Locale.US);
            displayDay = dateFormat.format(date);
        }
        return displayDay;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public String getMonthOfYear() {
        return monthOfYear;
    }

    public void setMonthOfYear(String monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        // Only date changes; the weekday, day and month strings set by the constructor keep their
        // old values.
        this.date = date;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEquals = false;
        if (obj instanceof CalendarModel) {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(((CalendarModel) obj).getDate());
            Calendar c2 = Calendar.getInstance();
            c2.setTime(getDate());
            if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
                    c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR))
                isEquals = true;
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        Calendar c = Calendar.getInstance();
        c.setTime(getDate());
        // Day of year is at most 366, so year * 1000 + day is distinct for each day and agrees
        // with equals; day 45 gives a value ending in 045.
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    public String getDayTrail(){
        int dayNumber = Integer.parseInt(getDayOfMonth());
        // The last digit picks the suffix: 22 gives 2 and "nd", 23 gives "rd", and 30 gives 0 and
        // keeps "th".
        int day = dayNumber%10;
        String trail = "th";
        // 11, 12 and 13 always take "th"
        if(dayNumber < 11 || dayNumber > 13){
            if(day == 1){
                trail = "st";
            }else if(day == 2){
                trail = "nd";
            }else if (day == 3){
                trail = "rd";
            }
        }
        return trail;
    }

}
