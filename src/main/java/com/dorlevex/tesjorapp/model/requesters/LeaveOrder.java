/*
 * Removes the current user from an order by POSTing to the v4 orders/<id>/leave endpoint with
 * X-Auth credentials; no body is built here, only the order id in the path.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class LeaveOrder  extends TesjorJSONObjectRequest{

    private int orderID;

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public LeaveOrder(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The id is concatenated directly, so an unset id gives orders/0/leave and 5 gives
        // orders/5/leave.
        return "orders/"+orderID+"/leave";
    }

}
