/*
 * Starts payment for a transaction by POSTing its quantity, amount and coupon data to
 * transactions/<sector>/<id>/initialize-payment. The sector comes from the inherited getSector and
 * the id from setTransactionId, and both are read when the path is built. The body fields are read
 * when onGetBodyRequest runs, so their setters must be called before executing.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Transaction id and sector must be set before executing the request.
 */
public class InitializePaymentRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private String uid;
    private int totalQty;
    private double totalOriginalAmt;
    private String couponValue;
    private String uIdCoupon;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public InitializePaymentRequester(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        // Example: sector "abc" and id 12 give transactions/abc/12/initialize-payment;
        // Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "transactions/%s/%d/initialize-payment", getSector(), getTransactionId());
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // Null string fields (uid, coupon uid, coupon value) are left out of the body, because
            // org.json's put with a null value removes the key rather than writing null.
            data.put("uid", getUid());
            data.put("total_qty", getTotalQty());
            // A put with a double throws JSONException for NaN or infinity, and the catch then
            // returns the body with only the keys added before that point.
            data.put("total_original_amt", getTotalOriginalAmt());
            // The coupon uid is sent as coupon_uid and the coupon value string as coupon_amt, both
            // unchanged.
            data.put("coupon_uid", getuIdCoupon());
            data.put("coupon_amt", getCouponValue());
        } catch (Exception e) {

        }
        return data.toString();
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public double getTotalOriginalAmt() {
        return totalOriginalAmt;
    }

    public void setTotalOriginalAmt(double totalOriginalAmt) {
        this.totalOriginalAmt = totalOriginalAmt;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getuIdCoupon() {
        return uIdCoupon;
    }

    public void setuIdCoupon(String uIdCoupon) {
        this.uIdCoupon = uIdCoupon;
    }
}
