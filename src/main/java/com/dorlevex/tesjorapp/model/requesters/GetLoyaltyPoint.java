/*
 * Fetches the user's loyalty points from "users/loyalty-points" with an explicit GET and X_AUTH.
 * It offers a static with factory and a fluent setErrorListener for one-line construction.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetLoyaltyPoint extends TesjorJSONObjectRequest {

    public GetLoyaltyPoint(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "users/loyalty-points";
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    public static GetLoyaltyPoint with(Context context) {
        return new GetLoyaltyPoint(context);
    }

    public GetLoyaltyPoint setErrorListener(Response.ErrorListener errorListener) {
        setOnErrorListener(errorListener);
        return this;
    }
}
