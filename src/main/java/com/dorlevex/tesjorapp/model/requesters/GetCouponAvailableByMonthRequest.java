/*
 * Defines a request for available coupons at "utils/coupon/available". It authenticates with
 * TOKEN, adds no parameters and keeps the default controller.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetCouponAvailableByMonthRequest extends TesjorJSONObjectRequest {

    public GetCouponAvailableByMonthRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/coupon/available";
    }
}
