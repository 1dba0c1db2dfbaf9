/*
 * Pages through available coupons at dataservice/coupon-programs/available-coupon with TOKEN auth,
 * ten items per page. The caller advances the offset between requests, for example 0, then 10,
 * then 20.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetAvailableCouponList extends TesjorJSONObjectRequest {

    private int offset;

    public GetAvailableCouponList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        // Puts the offset and the fixed limit of 10 before calling the base method, the opposite
        // order to the files that call super first.
        urlParams.put("offset", getOffset());
        urlParams.put("limit", 10);
        super.onGetUrlParams(urlParams);
    }

    @Override
    public String getFunctionName() {
        return "dataservice/coupon-programs/available-coupon";
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
