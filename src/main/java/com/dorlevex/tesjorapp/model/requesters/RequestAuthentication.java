/*
 * Obtains authorization from the server. It POSTs the app's client id under AUTHORIZATION auth
 * and, on success, hands the reply to Authorize to parse before the normal listener path runs.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.configuration.ClientApp;
import com.dorlevex.tesjorapp.model.user.Authorize;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestAuthentication extends TesjorJSONObjectRequest {

    public RequestAuthentication(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        // Uses the AUTHORIZATION type, unlike the X_AUTH and TOKEN types used by the other
        // requests here.
        authHolder.addAuth(TesjorSuperRequest.AuthType.AUTHORIZATION(getContext()));
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // The client id is read from ClientApp through getClientId each time the body is
            // built.
            data.put("client_id", getClientId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Do work for parse response.
        new Authorize(getContext()).parseData(response);
        // The token is stored before the listener re-runs the waiting request.
        super.onResponse(response);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "auth/authorize";
    }

    /**
     * Public, so the value can be read without building the body.
     */
    public String getClientId() {
        return ClientApp.getClientAppId(getContext());
    }
}
