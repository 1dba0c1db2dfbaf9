/*
 * Holds one order as Gson reads it and adds a per-order countdown. startCountDown turns
 * expiredTime, in seconds, into a CountDownTimer. formatTimeSpan turns each tick into "mm:ss", and
 * onTimeChanged passes that text to the registered OnTimeChangeListener. When the countdown ends,
 * the listener gets null and the status becomes "CAN". The text field drives the Active/History
 * split in isActive, getTextId and getTextTitle, and equality and hashing use only the id.
 */
package com.dorlevex.tesjorapp.fragment.model.myorder;

import android.os.CountDownTimer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class MyOrderV2Model {
    /**
     * May be null, in which case onTimeChanged drops every update.
     */
    private OnTimeChangeListener onTimeChangeListener;
    /**
     * Marked transient, so Java serialization and Gson's default settings skip the live timer.
     */
    private transient CountDownTimer countDownTimer;
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("uid")
    @Expose
    private String uId;
    @SerializedName("checkin_date")
    @Expose
    private String checkinDate;
    @SerializedName("legal_name")
    @Expose
    private String legalName;
    @SerializedName("transaction_status_cd")
    @Expose
    private String transactionStatusCd;
    @SerializedName("transaction_type_cd")
    @Expose
    private String transactionTypeCd;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("is_asap")
    @Expose
    private boolean isAsap;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("expired_time")
    @Expose
    private long expiredTime;
    @SerializedName("timeago")
    @Expose
    private String timeago;

    public String getTimeago() {
        return timeago;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setIsAsap(boolean isAsap) {
        this.isAsap = isAsap;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public String getTransactionStatusCd() {
        return transactionStatusCd;
    }

    public void setTransactionStatusCd(String transactionStatusCd) {
        this.transactionStatusCd = transactionStatusCd;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextId() {
        return isActive() ? 0 : 1;
    }

    public String getTextTitle() {
        return isActive() ? "Active" : "History";
    }

    /**
     * Requires text to be set: a null text throws NullPointerException here and in getTextId and
     * getTextTitle, which call this. Case is ignored, so "ACTIVE" also counts.
     */
    public boolean isActive() {
        return text.equalsIgnoreCase("Active");
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Turns milliseconds into zero-padded minutes and seconds. For example, 125000 gives 125
     * seconds, then mm "2" and ss "5", formatted as "02:05". Minutes are not wrapped into hours,
     * so 6000000 gives "100:00". Leftover milliseconds are dropped, so 1999 shows "00:01".
     */
    private String formatTimeSpan(long mills) {
        long seconds = mills / 1000;
        String mm = "" + (seconds / 60);
        String ss = "" + (seconds % 60);

        if (mm.length() < 2) {
            mm = "0" + mm;
        }
        if (ss.length() < 2) {
            ss = "0" + ss;
        }
        return String.format(Locale.US, "%02d:%02d", Long.valueOf(mm), Long.valueOf(ss));
    }

    /**
     * Each call cancels the previous timer, if any, and starts a new one-second timer over
     * expiredTime.
     */
    public void startCountDown() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // expiredTime is taken as seconds here, so 90 becomes a 90000 ms timer that ticks once
            // per second.
            long mills = getExpiredTime() * 1000;
            countDownTimer = new CountDownTimer(mills, 1000) {
                @Override
                public void onTick(long l) {
                    // l is the remaining time in milliseconds.
                    onTimeChanged(formatTimeSpan(l));
                }

                @Override
                public void onFinish() {
                    // null tells the listener the countdown is over, before the status switches to
                    // the cancel code.
                    onTimeChanged(null);
                    setTransactionStatusCd("CAN"); //set cancel status
                }
            }.start();
        } catch (Exception e) {
            // A failure while creating or starting the timer is only printed; countDownTimer then
            // still refers to the previous, already cancelled timer.
            e.printStackTrace();
        }
    }

    public OnTimeChangeListener getOnTimeChangeListener() {
        return onTimeChangeListener;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    public void onTimeChanged(String timeText) {
        if (onTimeChangeListener != null) {
            onTimeChangeListener.onChange(timeText);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Orders with the same id are equal whatever their other fields, so lists and sets treat a
        // refreshed copy of an order as the same order.
        return obj instanceof MyOrderV2Model && this.getId() == ((MyOrderV2Model) obj).getId();
    }

    @Override
    public int hashCode() {
        // Uses the id itself, which keeps it consistent with equals.
        return getId();
    }

    public interface OnTimeChangeListener {
        void onChange(String timeText);
    }
}
