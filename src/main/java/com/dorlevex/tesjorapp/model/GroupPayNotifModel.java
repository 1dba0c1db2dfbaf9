/*
 * Gson-mapped payload of a payment notification, with each field tied to its JSON key through
 * SerializedName. It carries who and what the notice concerns (user id, id, type code) and the
 * content to show (image, html, text, message, notification message, time). It also carries
 * payment details: the amount, a coupon uid and whether a coupon changed. toString prints every
 * field under its JSON key name for logging.
 */
package com.dorlevex.tesjorapp.model;

import com.google.gson.annotations.SerializedName;

public class GroupPayNotifModel {
    @SerializedName("image")
    private String image;

    /**
     * Read from is_coupon_change; its getter keeps the name isIsCouponChange.
     */
    @SerializedName("is_coupon_change")
    private boolean isCouponChange;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("notification_type_cd")
    private String notificationTypeCd;

    @SerializedName("html")
    private String html;

    @SerializedName("id")
    private int id;

    /**
     * Amount read from payment_amt, kept as a double.
     */
    @SerializedName("payment_amt")
    private double paymentAmt;

    @SerializedName("text")
    private String text;

    @SerializedName("time")
    private String time;

    @SerializedName("coupon_uid")
    private String couponUid;

    @SerializedName("message")
    private String message;

    @SerializedName("notification_message")
    private String notificationMessage;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setIsCouponChange(boolean isCouponChange) {
        this.isCouponChange = isCouponChange;
    }

    public boolean isIsCouponChange() {
        return isCouponChange;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }

    public void setNotificationTypeCd(String notificationTypeCd) {
        this.notificationTypeCd = notificationTypeCd;
    }

    public String getNotificationTypeCd() {
        return notificationTypeCd;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The int argument widens to double, so 15 is stored as 15.0; fractional amounts can arrive
     * only through deserialization.
     */
    public void setPaymentAmt(int paymentAmt) {
        this.paymentAmt = paymentAmt;
    }

    public double getPaymentAmt() {
        return paymentAmt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setCouponUid(String couponUid) {
        this.couponUid = couponUid;
    }

    public String getCouponUid() {
        return couponUid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    /**
     * Lists the fields in declaration order under their JSON key names, each value in single
     * quotes, for example ,id = '7'.
     */
    @Override
    public String toString() {
        return
                "GroupPayNotifModel{" +
                        "image = '" + image + '\'' +
                        ",is_coupon_change = '" + isCouponChange + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",notification_type_cd = '" + notificationTypeCd + '\'' +
                        ",html = '" + html + '\'' +
                        ",id = '" + id + '\'' +
                        ",payment_amt = '" + paymentAmt + '\'' +
                        ",text = '" + text + '\'' +
                        ",time = '" + time + '\'' +
                        ",coupon_uid = '" + couponUid + '\'' +
                        ",message = '" + message + '\'' +
                        ",notification_message = '" + notificationMessage + '\'' +
                        "}";
    }
}
