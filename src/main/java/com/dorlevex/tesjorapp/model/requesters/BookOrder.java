/*
 * Books one order with an authenticated POST to "orders/<id>/book" under the "v4/" prefix. The
 * order id fills the path and the optional open time fills the body, so set both before the
 * request is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BookOrder extends TesjorJSONObjectRequest {
    private int orderId;
    private String openTime;

    public BookOrder(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "orders/%d/book", getOrderId());
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_time", getOpenTime());
            // is_closed is derived from the open time: true when it is set and false when it is
            // null. A null open_time key is also dropped from the body by org.json.
            jsonObject.put("is_closed", (getOpenTime()!=null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getBaseController() {
        // Routes this call under the "v4/" version prefix.
        return "v4/";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }
}
