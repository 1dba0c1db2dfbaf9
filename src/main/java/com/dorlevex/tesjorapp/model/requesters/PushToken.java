/*
 * Registers this device's push token with the server by POST, using token auth. The body pairs the
 * caller-set token and user id with the device id read from Devices and with fixed device-type and
 * app-type strings.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.model.Devices;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PushToken extends TesjorJSONObjectRequest {

    private String token;
    private int userId;

    public PushToken(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "utils/device/push-token";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJSONData = new JSONObject();
        try {
            mJSONData.put("push_token", getToken());
            // device_type and app_type are constants, so only the token, device id and user_id
            // vary between calls.
            mJSONData.put("device_type", "android");
            mJSONData.put("device_id", Devices.getDeviceID(getContext()));
            mJSONData.put("app_type", "client");
            mJSONData.put("user_id", getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mJSONData.toString();
    }

    private String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Overrides the base getUserId, so any base-class call to it returns the id set here instead
     * of the base's own value.
     */
    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
