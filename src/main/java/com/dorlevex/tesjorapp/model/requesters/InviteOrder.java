/*
 * Invites users to an existing order by POSTing a user_ids array to the v4 orders/<id>/invite
 * endpoint with X-Auth credentials. The order id goes into the path and the users array into the
 * body. Both are read at request time from values set beforehand.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteOrder extends TesjorJSONObjectRequest {

    private int orderId;
    private JSONArray users;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public InviteOrder(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getFunctionName() {
        // Example: order 30 gives orders/30/invite.
        return String.format(Locale.US, "orders/%d/invite", getOrderId());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject tmp = new JSONObject();
        try {
            // The stored array object itself is put into the body, so changes made to it after
            // setUsers are included; a null array leaves user_ids out.
            tmp.put("user_ids", getUsers());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp.toString();
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public JSONArray getUsers() {
        return users;
    }

    public void setUsers(JSONArray users) {
        this.users = users;
    }
}
