/*
 * Fetches one order from the v4 controller, with the order id in the path and a coupon uid in the
 * query. getFunctionName reads the id, so setOrderId must be called before the URL is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetOrderDetail extends TesjorJSONObjectRequest {
    private int orderId;

    private String couponUid;

    public GetOrderDetail(Context context) {
        super(context);
    }

    public String getCouponUid() {
        return couponUid;
    }

    public void setCouponUid(String couponUid) {
        this.couponUid = couponUid;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the id in ASCII digits whatever the device locale, so orderId 42
        // gives "orders/42".
        return String.format(Locale.ENGLISH, "orders/%d", getOrderId());
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        params.put("coupon_uid", getCouponUid());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
