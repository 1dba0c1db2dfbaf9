/*
 * Lists payment providers for one order as a JSON array, authorised with X_AUTH. The order id is
 * always sent, while coupon uids are added only when present. Both come from setters that must run
 * before the request builds its query.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;

public class GetPaymentProvider extends TesjorJSONArrayRequest {
    private String orderId;
    private String couponUids;

    public GetPaymentProvider(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "dataservice/payment-providers";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONArray>.RequestParams params) {
        params.put("order_id", getOrderId());
        // TextUtils.isEmpty is true for both null and "", so either value leaves coupon_uids out
        // of the query entirely, while order_id is put even when null.
        if (!TextUtils.isEmpty(getCouponUids())) {
            params.put("coupon_uids", getCouponUids());
        }
        super.onGetUrlParams(params);

    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCouponUids() {
        return couponUids;
    }

    public void setCouponUids(String couponUids) {
        this.couponUids = couponUids;
    }
}
