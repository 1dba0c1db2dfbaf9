/*
 * Fetches group-pay data for one order using X_AUTH. The order id must be set before sending,
 * because it is read into the function name.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetGroupPay extends TesjorJSONObjectRequest {

    private int orderId;

    public GetGroupPay(Context context) {
        super(context);
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        // Unlike the other requesters here, this base has no trailing slash. The function name
        // starts with "/" to supply it.
        return "v4";
    }

    @Override
    public String getFunctionName() {
        // For orderId 42 this gives "/orders/42/group_pay". If setOrderId is never called, the id
        // stays 0.
        return "/orders" +"/"+orderId+ "/group_pay";
    }
}
