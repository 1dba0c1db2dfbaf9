/*
 * Posts a JSON object supplied by the caller to the twitter_login function at a fixed request URL,
 * with X_AUTH. with, setParameter and setErrorListener each return the requester, so a call can be
 * chained as ShareTwitter.with(ctx).setParameter(obj).setErrorListener(l).
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class ShareTwitter extends TesjorJSONObjectRequest {

    /**
     * objects is package-private, so classes in this package can read or replace it without going
     * through the setter.
     */
    JSONObject objects;
    public JSONObject getObjects() {
        return objects;
    }

    public void setObjects(JSONObject objects) {
        this.objects = objects;
    }


    public ShareTwitter(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String onGetBodyRequest() {
        // setParameter or setObjects must run before the body is built, because toString is called
        // on the object directly and a null object throws.
        JSONObject object = getObjects();
        return object.toString();
    }

    @Override
    public String getRequestUrl() {
        return "https://api-server.example";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "twitter_login";
    }

    public static ShareTwitter with(Context context) {
        return new ShareTwitter(context);
    }

    public ShareTwitter setErrorListener(Response.ErrorListener errorListener) {
        // Passes the listener to the inherited setOnErrorListener and returns this so calls can be
        // chained.
        setOnErrorListener(errorListener);
        return this;
    }

    public ShareTwitter setParameter(JSONObject object) {
        setObjects(object);
        return this;
    }

}
