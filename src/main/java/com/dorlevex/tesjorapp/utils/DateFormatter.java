package com.dorlevex.tesjorapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reformats the server's date strings for display. Server dates are local "yyyy-MM-dd HH:mm:ss";
 * chat times are ISO UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". A date that does not parse is returned
 * unchanged.
 */
public class DateFormatter {

    public static class Formatter {
        public static final SimpleDateFormat SERVER_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        public static final String DATE = "EEE, dd MMM yyyy";
        public static final String TIME = "h:mm a";
        public static final String REVIEW = "MMMM dd, yyyy";
        public static final String CHAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        public static final String CHAT_DATE = "MMMM dd, yyyy";
        public static final String CHAT_TIME = "h:mm a";
    }

    // A server date in the review format, e.g. "2019-03-05 14:30:00" gives "March 05, 2019"
    public static String format(String date) {
        return format(Formatter.REVIEW, date);
    }

    // A server date in outPattern, e.g. ("EEEE, MMMM dd", "2019-03-05 14:30:00") gives "Tuesday, March 05"
    public static String format(String outPattern, String date) {
        return format(Formatter.SERVER_FORMAT.toPattern(), outPattern, date);
    }

    public static String format(String inPattern, String outPattern, String date) {
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date);
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(parsed);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    // "date#time" in local time, e.g. "March 05, 2019#2:30 PM"; the raw text and a blank time when it does not parse
    public static String getChatFormattedDate(String isoDate) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(Formatter.CHAT, Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = in.parse(isoDate);
            return new SimpleDateFormat(Formatter.CHAT_DATE, Locale.ENGLISH).format(date) + "#"
                    + new SimpleDateFormat(Formatter.CHAT_TIME, Locale.ENGLISH).format(date);
        } catch (ParseException | NullPointerException e) {
            return isoDate + "# ";
        }
    }
}
