/*
 * Holds one entry of a booking history list: transaction codes, dates as text, the merchant it
 * belongs to and a showDate flag that starts false. Beyond plain accessors, it derives values from
 * createdDate: a yyyyMM number for comparing months, and day, month and year strings reformatted
 * through DateFormatter from the yyyy-MM-dd pattern. The derived values are computed on each call,
 * so changing createdDate through its setter changes them at once.
 */
package com.dorlevex.tesjorapp.fragment.model.bookinghistories;

import com.dorlevex.tesjorapp.utils.DateFormatter;

public class BookingHistoryItem {
    /**
     * Set false in the constructor and changed only through setShowDate, so the code that builds
     * the list decides which items show a date.
     */
    private boolean showDate;
    private String transactionTypeCd;
    private String checkInDate;
    private int id;
    private String transactionStatusCd;
    private String createdDate;
    private MerchantInfo merchantInfo;
    private int brandId;
    private String uid;

    public BookingHistoryItem() {
        showDate = false;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getTransactionStatusCd() {
        return transactionStatusCd;
    }

    public void setTransactionStatusCd(String transactionStatusCd) {
        this.transactionStatusCd = transactionStatusCd;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    // Year and month of the created date as a number (yyyyMM), 0 if it can't be parsed
    public Long getLongCreatedDate() {
        // Boxed Long, but never null on return because the catch supplies 0.
        Long value;
        try {
            // Drops the dashes, then keeps the first six characters: 1234-56-78 becomes 12345678,
            // then 123456. A null createdDate, fewer than six characters after the dashes are
            // removed, or non-digits all land in the catch.
            value = Long.parseLong(createdDate.replace("-", "").substring(0, 6));
        } catch (Exception exc) {
            // Zero is below every real yyyyMM value, so unparsable items all fall at the low end
            // of an ascending numeric comparison.
            value = 0L;
        }
        return value;
    }

    public String getDate() {
        // Reads createdDate as yyyy-MM-dd and rewrites it as the weekday name, month name and
        // two-digit day.
        return DateFormatter.format("yyyy-MM-dd", "EEEE, MMMM dd", createdDate);
    }

    /**
     * Uses the same input pattern as getDate and getYear, so all three views agree on how
     * createdDate is read.
     */
    public String getMonth() {
        return DateFormatter.format("yyyy-MM-dd", "MMMM", createdDate);
    }

    public String getYear() {
        return DateFormatter.format("yyyy-MM-dd", "yyyy", createdDate);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }
}
