/*
 * Holds one loyalty point history entry for display. Plain fields are filled through setters, and
 * a few getters derive values from the createdDate string. getLongCreatedDate reduces that string
 * to a yyyyMM number. getDate, getMonth and getYear each hand the same string to DateFormatter
 * with one shared input pattern and a different output pattern. showDate and headerGroup are never
 * computed here; callers set them.
 */
package com.dorlevex.tesjorapp.model.loyaltypointhistory;

import com.dorlevex.tesjorapp.utils.DateFormatter;

public class LoyaltyPointHistoryModel {
    private int id;

    private String loyaltyLogo;
    private String loyaltyName;
    private String loyaltyType;
    private String merchantLogo;
    private String merchantName;
    private String createdDate;
    private int pointUsed;

    /**
     * Display flag set by callers; no method in this class reads it except its getter.
     */
    private boolean showDate;
    /**
     * Set only through its setter, so changing createdDate does not update it.
     */
    private long headerGroup;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPointUsed() {
        return pointUsed;
    }

    public void setPointUsed(int pointUsed) {
        this.pointUsed = pointUsed;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLoyaltyType() {
        return loyaltyType;
    }

    public void setLoyaltyType(String loyaltyType) {
        this.loyaltyType = loyaltyType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getLoyaltyName() {
        return loyaltyName;
    }

    public void setLoyaltyName(String loyaltyName) {
        this.loyaltyName = loyaltyName;
    }

    public String getLoyaltyLogo() {
        return loyaltyLogo;
    }

    public void setLoyaltyLogo(String loyaltyLogo) {
        this.loyaltyLogo = loyaltyLogo;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public long getHeaderGroup() {
        return headerGroup;
    }

    public void setHeaderGroup(long headerGroup) {
        this.headerGroup = headerGroup;
    }

    // Year and month of the creation date as a number (yyyyMM), 0 if it can't be read
    public Long getLongCreatedDate() {
        Long num;
        // Dashes are removed before the first six characters are cut, so a value shaped yyyy-MM-dd
        // gives the digits yyyyMM. A null date, one shorter than six characters, or non-digit
        // characters all throw, and each case ends in 0.
        try {
            num = Long.parseLong(createdDate.replace("-", "").substring(0, 6));
        } catch (Exception exception) {
            num = 0L;
        }
        return num;
    }

    /**
     * All three date getters read createdDate with the same input pattern, so a change to the
     * stored format must be made in each of them.
     */
    public String getDate() {
        return DateFormatter.format("yyyy-MM-dd hh:mm:ss", "EEEE, MMMM dd", createdDate);
    }

    public String getMonth() {
        return DateFormatter.format("yyyy-MM-dd hh:mm:ss", "MMMM", createdDate);
    }

    public String getYear() {
        return DateFormatter.format("yyyy-MM-dd hh:mm:ss", "yyyy", createdDate);
    }
}
