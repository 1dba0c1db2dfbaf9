/*
 * Posts a JSON object built by the caller to topup, and adds location headers read from shared
 * preferences. setData must be called first, because onGetBodyRequest serializes getData()
 * directly.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Map;

import org.json.JSONObject;

public class ExecuteTopUpPayment extends TesjorJSONObjectRequest {

    private JSONObject data;

    public ExecuteTopUpPayment(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        return getData().toString();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "topup";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public Map<String, String> onCreateHeader(Map<String, String> baseHeaders) {
        // Starts from the headers the base class builds, so its entries are kept and the location
        // entries are added on top.
        Map<String, String> header = super.onCreateHeader(baseHeaders);
        // An empty stored longitude means there is no location. In that case both headers get the
        // literal not_allowed, under capitalized header names.
        if (!AppSharedPreferences.getConstant(getContext()).getLongitude().isEmpty()) {
            header.put("longitude", AppSharedPreferences.getConstant(getContext()).getLongitude());
            header.put("latitude", AppSharedPreferences.getConstant(getContext()).getLatitude());
        } else {
            header.put("Longitude", "not_allowed");
            header.put("Latitude", "not_allowed");
        }
        return header;
    }
}
