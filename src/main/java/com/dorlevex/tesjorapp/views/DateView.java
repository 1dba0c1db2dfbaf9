/*
 * Booking summary card that inflates date_view and shows a date, a time, a transaction type and a
 * guest count, each set by its own method. setDateTime turns a server timestamp into labels and
 * shows "Today" or "Tomorrow" in place of the day, date and month when the calendar day matches.
 * The transaction-type methods pick an icon and a label from a code, and only setTransactionType
 * also toggles the guest row.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateView extends FrameLayout {

    private TextView txtDay, txtDate, txtMonth;
    private TextView txtTime;
    private TextView txtTimeType;
    private ImageView imgTransactionLogo;
    private TextView txtTransactionStatus;
    private TextView txtNumGuest, txtGuest;

    public DateView(@NonNull Context context) {
        super(context);
        initView();
    }

    public DateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DateView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.date_view, this);
        txtDay = findViewById(R.id.day);
        txtDate = findViewById(R.id.date_date_view);
        txtMonth = findViewById(R.id.month);
        txtTime = findViewById(R.id.time);
        txtTimeType = findViewById(R.id.time_type);
        imgTransactionLogo = findViewById(R.id.transaction_logo);
        txtTransactionStatus = findViewById(R.id.transaction_status);
        txtNumGuest = findViewById(R.id.guest);
        txtGuest = findViewById(R.id.txt_guest);
    }

    /**
     * dateTime is in the server format. It is reformatted to, for example, "Mon-05-Mar-7:30-PM"
     * and split into day, date, month, time and AM/PM. Any parse failure is caught and printed,
     * leaving the view unchanged.
     */
    public void setDateTime(String dateTime, boolean isASAP) {
        try {
            // Parsed to a Date only to compare calendar days below; a string that cannot be parsed
            // throws and skips every update.
            Date date = DateFormatter.Formatter.SERVER_FORMAT.parse(dateTime);
            String fDate = DateFormatter.format("EEE-dd-MMM-h:mm-aaa", dateTime);
            // The limit of 5 keeps any further hyphen inside the last part; with the pattern
            // above, the parts are day name, day of month, month, time and AM/PM.
            String[] arr = fDate.split("-", 5);

            if (arr.length == 5) {
                // Today and tomorrow come from the device clock; adding one DAY_OF_YEAR rolls over
                // month and year ends, e.g. 31 Dec becomes 1 Jan.
                Calendar cal = Calendar.getInstance();
                Date today = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = cal.getTime();
                // Comparing only "dd-MMM-yyyy" strings ignores the time of day, so 23:59 today
                // still counts as today.
                DateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                String todayAsString = dateFormatter.format(today);
                String tomorrowAsString = dateFormatter.format(tomorrow);
                String dateTimeAsString = dateFormatter.format(date);

                if (todayAsString.equals(dateTimeAsString)) {
                    setDay("Today");
                } else if (tomorrowAsString.equals(dateTimeAsString)) {
                    setDay("Tomorrow");
                } else {
                    setDate(arr[0], arr[1], arr[2]);
                }

                // The time is set in all three cases.
                setTime(arr[3], arr[4], isASAP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDate(String day, String date, String month) {
        txtDay.setVisibility(View.VISIBLE);
        txtDay.setText(day);
        txtDate.setText(date);
        txtMonth.setVisibility(View.VISIBLE);
        txtMonth.setText(month);
    }

    private void setDay(String day) {
        // INVISIBLE rather than GONE keeps the space of the day and month, so the word sits in the
        // date slot without shifting the layout.
        txtDay.setVisibility(View.INVISIBLE);
        txtDate.setText(day);
        txtMonth.setVisibility(View.INVISIBLE);
    }

    public void setTime(String time, String type, boolean isASAP) {
        // ASAP replaces the time and hides the AM/PM label; otherwise a type such as "PM" is shown
        // as "pm".
        if (isASAP) {
            txtTime.setText("ASAP");
            txtTimeType.setVisibility(View.INVISIBLE);
        } else {
            txtTime.setText(time);
            txtTimeType.setVisibility(View.VISIBLE);
            txtTimeType.setText(type.toLowerCase());
        }
    }

    public void setTransactionTypeSummary(String transactionType) {
        // A null or empty code changes nothing; any code other than "POF" or "PUF" is labelled
        // "Delivery".
        if ((transactionType != null) && (!transactionType.isEmpty())) {
            imgTransactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(transactionType));
            switch (transactionType) {
                case "POF":
                    txtTransactionStatus.setText("Dine in");
                    break;
                case "PUF":
                    txtTransactionStatus.setText("Take out");
                    break;
                default:
                    txtTransactionStatus.setText("Delivery");
                    break;
            }
        }
    }

    /**
     * Same mapping as setTransactionTypeSummary, but this one also shows the guest row only for
     * "POF".
     */
    public void setTransactionType(String transactionType) {
        if ((transactionType != null) && (!transactionType.isEmpty())) {
            imgTransactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(transactionType));
            switch (transactionType) {
                case "POF":
                    txtTransactionStatus.setText("Dine in");
                    findViewById(R.id.parent_guest).setVisibility(View.VISIBLE);
                    break;
                case "PUF":
                    txtTransactionStatus.setText("Take out");
                    findViewById(R.id.parent_guest).setVisibility(View.GONE);
                    break;
                default:
                    txtTransactionStatus.setText("Delivery");
                    findViewById(R.id.parent_guest).setVisibility(View.GONE);
                    break;
            }
        }
    }

    public void setGuest(int num) {
        // The label changes only for counts above one; otherwise it keeps its current text.
        if (num > 1) {
            txtGuest.setText("Guests");
        }
        txtNumGuest.setText(String.valueOf(num));
    }
}
