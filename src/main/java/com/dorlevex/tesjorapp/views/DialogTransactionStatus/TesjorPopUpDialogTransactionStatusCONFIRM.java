/*
 * Builds the order confirmation pop-up: item count, res_name, either a location or a delivery
 * address, the date and time, the total, and the transaction type. setDate must be called before
 * onCreateView, because both the ASAP switch and the Today/Tomorrow relabelling are read while the
 * view is built. The payment radio group reports its choice through onPaymentTypeChange, which
 * does nothing here, so callers override it to react. onButtonOkClick and setOnDialogClick act on
 * the stored root view and only have an effect after onCreateView. This dialog also silences the
 * base alertSound.
 */
package com.dorlevex.tesjorapp.views.DialogTransactionStatus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TesjorPopUpDialogTransactionStatusCONFIRM extends TesjorPopUpDialogTransactionStatus {

    private View view;
    /**
     * Set only by setDate and read once in onCreateView. A later call to setDate does not change a
     * view that has already been built.
     */
    private boolean isAsap;

    public TesjorPopUpDialogTransactionStatusCONFIRM(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {

        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_order_confirm, null);

        final TextView item = (TextView) view.findViewById(R.id.item);
        final TextView resName = (TextView) view.findViewById(R.id.res_name);
        final TextView location = (TextView) view.findViewById(R.id.location);
        final TextView day = (TextView) view.findViewById(R.id.day);
        final TextView date = (TextView) view.findViewById(R.id.date);
        final TextView month = (TextView) view.findViewById(R.id.month);
        final TextView timeType = (TextView) view.findViewById(R.id.time_type);
        final TextView time = (TextView) view.findViewById(R.id.time);
        final TextView total = (TextView) view.findViewById(R.id.total);
        final TextView tvItem = (TextView) view.findViewById(R.id.tv_item);

        final TextView transactionStatus = (TextView) view.findViewById(R.id.transaction_status);
        final ImageView transactionLogo = (ImageView) view.findViewById(R.id.transaction_logo);

        final ImageView resLogo = (ImageView) view.findViewById(R.id.res_logo);

        // Picks the label from the numeric count: 3 gives "Items", while 1, 0 or a missing value
        // give "Item".
        tvItem.setText(getData().optInt("item", 0) > 1 ? "Items" : "Item");

        item.setText(getData().optString("item"));

        resName.setText(getData().optString("res_name"));

        // The comparison ignores case, so "dlf" also counts. INVISIBLE keeps the location block's
        // space in the layout while the delivery address block takes its place.
        if (getData().optString("transaction_type_cd").equalsIgnoreCase("DLF")) {
            view.findViewById(R.id.layout_location).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.layout_deliver_address).setVisibility(View.VISIBLE);

            try {
                // The regex escape makes split cut on a literal "|", so "12 Main St|Apt
                // 4|Springfield" fills three lines. With fewer than three parts, indexing throws;
                // the lines set before the failure stay filled and the rest keep the layout's
                // text.
                String[] strings = getData().optString("delivery_street_address").split("\\|");
                ((TextView) view.findViewById(R.id.address_a)).setText(strings[0]);
                ((TextView) view.findViewById(R.id.address_b)).setText(strings[1]);
                ((TextView) view.findViewById(R.id.address_c)).setText(strings[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Any type other than DLF shows the plain location, and GONE removes the delivery
            // block from the layout completely.
            location.setText(getData().optString("location"));
            view.findViewById(R.id.layout_location).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_deliver_address).setVisibility(View.GONE);
        }

        // These raw values may be replaced below when setDate supplied a date that falls today or
        // tomorrow.
        day.setText(getData().optString("day"));
        date.setText(getData().optString("date"));
        month.setText(getData().optString("month"));

        if (isAsap) {
            timeType.setVisibility(View.INVISIBLE);
            time.setText("ASAP");
        } else {
            timeType.setVisibility(View.VISIBLE);
            // Lowercased for display, for example "PM" becomes "pm".
            timeType.setText(getData().optString("time_type").toLowerCase());
            time.setText(getData().optString("time"));
        }

        // A "$" sign is prefixed to the raw total, so "24.50" shows as "$24.50".
        total.setText("$" + getData().optString("total"));

        // Skipped when setDate was never called or was passed null, and in that case the raw day,
        // date and month stay.
        if (getDate() != null) {
            // The day count is narrowed from long to int. Only 0 and 1 get special labels; any
            // other value keeps the raw fields.
            int dayNumber = (int) getDayNumber(getDate());
            if (dayNumber == 0) {
                day.setText("");
                month.setText("");
                date.setText(LanguageHelper.translateWords(getContext(), "Today"));
            } else if (dayNumber == 1) {
                day.setText("");
                month.setText("");
                date.setText(LanguageHelper.translateWords(getContext(), "Tomorrow"));
                // Only the "Tomorrow" branch changes the text size. It uses the size_4dp dimension
                // in pixels.
                date.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.size_4dp));
            }
        }

        Glide.with(getContext())
                .load(getData().optString("image"))
                .error(R.mipmap.ic_default_logo)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        resLogo.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        resLogo.setImageDrawable(errorDrawable);
                    }
                });

        transactionStatus.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(getData().optString("transaction_type_cd")));
        transactionLogo.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(getData().optString("transaction_type_cd")));


        RadioGroup group = (RadioGroup) view.findViewById(R.id.payment_selector);
        // pay_all maps to SINGLE_PAY and pay_share to GROUP_PAY. Any other checked id, including a
        // cleared selection, triggers nothing.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.pay_all) {
                    //payment in full is selected
                    onPaymentTypeChange(ModifyOrder.PayMode.SINGLE_PAY);
                } else if (group.getCheckedRadioButtonId() == R.id.pay_share) {
                    //payment prorated is selected
                    onPaymentTypeChange(ModifyOrder.PayMode.GROUP_PAY);
                }

            }
        });

        return view;
    }

    /**
     * Empty hook, called whenever the payment choice changes. A caller overrides it to act on the
     * chosen mode.
     */
    public void onPaymentTypeChange(ModifyOrder.PayMode payMode) {

    }

    /**
     * Attaches the listener to the root view, so it needs onCreateView to have run first.
     */
    @Override
    public void setOnDialogClick(View.OnClickListener onClickListener) {
        view.setOnClickListener(onClickListener);
    }

    /**
     * The base alertSound is replaced with an empty body.
     */
    @Override
    public void alertSound() {
        //DO NOT ALERT SOUND
    }

    /**
     * A call made before onCreateView is silently ignored, because the root view is still null at
     * that point.
     */
    public void onButtonOkClick(View.OnClickListener onClickListener) {
        if (view != null) {
            view.findViewById(R.id.btn_ok).setOnClickListener(onClickListener);
        }
    }

    /**
     * Counts whole days from the start of today to the target time, and integer division truncates
     * toward zero. Tomorrow at 18:00 gives 1.75 and becomes 1. Today at 23:00 gives 0. Yesterday
     * at 18:00 gives -0.25, which also becomes 0. A parse failure returns 0 as well.
     */
    public static long getDayNumber(String targetDate) {
        long dayNumber = 0;
        try {

            // Locale.US makes the formatted and re-parsed digits use one fixed pattern on every
            // device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // parsing today's date leaves the formatter's calendar at the start of today
            format.parse(format.format(System.currentTimeMillis()));
            // The calendar is the formatter's own, so it has to be read right after the parse that
            // positioned it.
            Calendar calendar = format.getCalendar();

            // The target is parsed with the app's server format, which is a different pattern from
            // the "yyyy-MM-dd" one used for today.
            Date target = DateFormatter.Formatter.SERVER_FORMAT.parse(targetDate);

            dayNumber = (target.getTime() - calendar.getTime().getTime()) / DateUtils.DAY_IN_MILLIS;
        } catch (ParseException e) {
            // The fallback of 0 makes the dialog label an unparseable date as "Today".
            dayNumber = 0;
            e.printStackTrace();
        }
        return dayNumber;
    }


    /**
     * Date string in the server format. It stays null until setDate is called.
     */
    private String mDate;

    public String getDate() {
        return mDate;
    }

    /**
     * Has to run before onCreateView for either value to affect the view.
     */
    public void setDate(String date, boolean isAsap) {
        this.mDate = date;
        this.isAsap = isAsap;
    }
}
