/*
 * Requests the ordering detail of one order from the v4 controller, authorised with
 * X_AUTH_OR_TOKEN and sending no query parameters of its own.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetOrderingDetailRequest extends TesjorJSONObjectRequest {

    private int orderId;

    public GetOrderingDetailRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        // Locale.US keeps the digits ASCII, so orderId 7 yields "orders/ordering/7", and an unset
        // id yields "orders/ordering/0".
        return String.format(Locale.US, "orders/ordering/%d", getOrderId());
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
