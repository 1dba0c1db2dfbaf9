/*
 * Requests the share data of one order under v4, authorised with X_AUTH. Only setOrderId is
 * public, since the getter is private to the path builder.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetShareCodeRequester extends TesjorJSONObjectRequest {

    private int orderId = 0;

    public GetShareCodeRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Plain concatenation: orderId 12 gives "orders/12/share", and the default 0 gives
        // "orders/0/share".
        return "orders/"+getOrderId()+"/share";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    private int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
