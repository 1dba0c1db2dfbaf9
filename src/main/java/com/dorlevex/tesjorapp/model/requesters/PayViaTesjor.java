/*
 * Builds an authenticated POST request that pays an order, sending the order's UID, numeric id and
 * a password as a JSON body. Callers set the three fields before the request is sent, and the base
 * class reads the overridden hooks for auth, path, controller, body and method.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayViaTesjor extends TesjorJSONObjectRequest {

    public PayViaTesjor(Context context) {
        super(context);
    }

    /**
     * orderUID and password stay null until they are set. orderId is 0 when unset and is then sent
     * as 0.
     */
    private String orderUID;
    private int orderId;
    private String password;

    public String getOrderUID() {
        return orderUID;
    }

    public void setOrderUID(String orderUID) {
        this.orderUID = orderUID;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "payments/tesjor";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        // JSONObject.put with a null value removes the key, so an unset UID or password is left
        // out of the body instead of being sent as null.
        try {
            data.put("order_UID", getOrderUID());
            data.put("order_id", getOrderId());
            data.put("password", getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
