/*
 * Describes one coupon as Gson reads it from JSON: brand and coupon ids, amounts, an expiry
 * string, and image file names that share a url prefix. The image getters join that prefix to each
 * file name. Amounts and expiry have no setters, so they come only from deserialization.
 */
package com.dorlevex.tesjorapp.model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponItem {


    @Expose
    @SerializedName("brand_id")
    private int brandId;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("brand_name")
    private String brandName;

    @Expose
    @SerializedName("coupon_uid")
    private String couponUid;

    /**
     * Read from the "coupon_remaining_amt" key and stored as a float, so amounts carry only single
     * precision.
     */
    @Expose
    @SerializedName("coupon_remaining_amt")
    private float couponRemainAmt;

    @Expose
    @SerializedName("logo_file_name")
    private String logo;

    @Expose
    @SerializedName("banner_file_name")
    private String banner;

    @Expose
    @SerializedName("coupon_banner_file_name")
    private String couponBanner;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * Kept as the raw JSON string; nothing here parses it.
     */
    @Expose
    @SerializedName("expired_date")
    private String expireDate;

    @Expose
    @SerializedName("coupon_amt")
    private float couponAmt;

    @Expose
    @SerializedName("transaction_type_cd")
    private String transactionTypeCd;


    public float getCouponAmt() {
        return couponAmt;
    }

    public float getCouponRemainAmt() {
        return couponRemainAmt;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getBanner() {
        // Joins url and banner with no separator and treats either null as empty. For example, url
        // "img/" and banner "b.png" give "img/b.png", and both null give an empty string.
        return (url == null ? "" : url) + (banner == null ? "" : banner);
    }

    public String getLogo() {
        return (url == null ? "" : url) + (logo == null ? "" : logo);
    }

    public String getCouponBanner() {
        return (url == null ? "" : url) + (couponBanner == null ? "" : couponBanner);
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }
}
