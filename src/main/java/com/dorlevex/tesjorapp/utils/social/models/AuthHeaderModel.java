/*
 * Holds the bearer token, its header style, language, content type and device details, and turns
 * them into a request header map. Callers set the token together with its AuthHeaderType through
 * setXAUTH, then call getHeaders, which builds a new HashMap from the current values on each call.
 */
package com.dorlevex.tesjorapp.utils.social.models;

import android.content.Context;
import android.util.Log;

import com.dorlevex.tesjorapp.model.DeviceModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class AuthHeaderModel {
    private String XAUTH = null;
    public DeviceModel mDeviceModel;
    /**
     * Sent as Accept-Language until changed.
     */
    private String AcceptLanguage = "en";
    private String ContentType = "application/json; charset=utf-8";
    /**
     * Must be set, through setXAUTH or setAuthHeaderType, before getHeaders, since the switch
     * there throws on null.
     */
    public AuthHeaderType authHeaderType;

    public enum AuthHeaderType {
        AUTH_CLIENT_APP,
        AUTH_TOKEN,
        AUTH_ACCESS_TOKEN
    }

    public AuthHeaderModel(Context context) {
        this.mDeviceModel = new DeviceModel(context);
    }

    public String getXAUTH() {
        return XAUTH;
    }

    /**
     * Pairs the token with the header it is sent under, so both change together.
     */
    public void setXAUTH(String XAUTH, AuthHeaderType authHeaderType) {
        this.XAUTH = XAUTH;
        setAuthHeaderType(authHeaderType);
    }

    public String getAcceptLanguage() {
        return AcceptLanguage;
    }

    public void setAcceptLanguage(String AcceptLanguage) {
        this.AcceptLanguage = AcceptLanguage;
    }

    public String getContentType() {
        return ContentType;
    }

    public AuthHeaderType getAuthHeaderType() {
        return authHeaderType;
    }

    public void setAuthHeaderType(AuthHeaderType authHeaderType) {
        this.authHeaderType = authHeaderType;
    }

    public void setContentType(String ContentType) {
        this.ContentType = ContentType;
    }

    public HashMap<String, String> getHeaders() {
        HashMap<String, String> header = new HashMap<>();
        // The type picks the header name, and the value is always "Bearer " plus the token:
        // setXAUTH("abc", AUTH_ACCESS_TOKEN) gives X-AUTH: Bearer abc.
        switch (getAuthHeaderType()) {
            case AUTH_TOKEN:
                header.put("Token", "Bearer " + getXAUTH());
                break;
            case AUTH_ACCESS_TOKEN:
                header.put("X-AUTH", "Bearer " + getXAUTH());
                break;
            case AUTH_CLIENT_APP:
                header.put("Authorization", "Bearer " + getXAUTH());
        }
        header.put("Device-Name", mDeviceModel.getDeviceName());
        header.put("Ud-Id", mDeviceModel.getDeviceId());
        header.put("Platform", mDeviceModel.getDevicePlatform());
        header.put("Model", mDeviceModel.getDeviceModel());
        header.put("Os-Version", mDeviceModel.getDeviceOSVersion());
        header.put("App-Version", mDeviceModel.getAppVersion());
        header.put("Accept-Language", getAcceptLanguage());
        header.put("App-Type", "client");

        // Setting the content type to null leaves this header out; by default it is JSON in UTF-8.
        if (getContentType() != null) {
            header.put("Content-Type", getContentType());
        }

// Get a Calendar instance
        Calendar cal = Calendar.getInstance();
// Get current time zone
        TimeZone tz = cal.getTimeZone();
// Send the local time zone id
        header.put("Local-Timezone", tz.getID());
        // Only header names are logged so the bearer token stays out of the log
        Log.d("header", header.keySet() + "");
        return header;
    }
}
