/*
 * Pays a share of a group order by POSTing an amount and an optional coupon to the v4
 * orders/<id>/group_pay endpoint with X-Auth credentials. The three setters return this, so the
 * id, amount and coupon can be set in one chained call before executing.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MakeGroupPay extends TesjorJSONObjectRequest {
    private int orderId;
    private double paymentAmt;
    private String couponUId;

    public MakeGroupPay setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public MakeGroupPay setPaymentAmt(double paymentAmt) {
        this.paymentAmt = paymentAmt;
        return this;
    }

    public MakeGroupPay setCouponUId(String couponUId) {
        this.couponUId = couponUId;
        return this;
    }

    public MakeGroupPay(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        // Example: order 9 gives orders/9/group_pay; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "orders/%d/group_pay", orderId);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // The amount is sent as a string with two decimals in US format, e.g. 12.5 becomes
            // "12.50" and 7 becomes "7.00", with a dot rather than a comma as the separator.
            mJsonObject.put("payment_amt", String.format(Locale.US, "%.2f", paymentAmt));
            // A null coupon uid removes the key, so coupon_uid is left out rather than sent as
            // null.
            mJsonObject.put("coupon_uid", couponUId);
        } catch (JSONException e) {
            Log.w("PostReview", ">>>Catch Exception<<< ", e);
        }

        return mJsonObject.toString();

    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
