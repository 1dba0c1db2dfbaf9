/*
 * Fetches the signed-in user's favorites from the v4 favorites endpoint, paged by offset and limit
 * and filtered by a reference type, with X-Auth credentials. getMerchant and getMenu each store a
 * reference type on the instance and then execute, so one instance can be reused for either list.
 * The paging fields keep their last values between those calls.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetUserFavoriteRequester extends TesjorJSONObjectRequest {

    private int offset;
    /**
     * The page size defaults to 10 and the offset to 0, so an unconfigured request asks for the
     * first ten items.
     */
    private int limit = 10;
    private String referenceType;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        // The parent's parameters go in first, then the filter and paging keys are added on top of
        // them.
        super.onGetUrlParams(params);
        params.put("reference_type", getReferenceType());
        params.put("offset", getOffset());
        params.put("limit", getLimit());
    }

    public GetUserFavoriteRequester(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        return "favorites";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public void getMerchant(Response.Listener responseListener) {
        // The type stays stored on the instance after executing, so a later plain execute() sends
        // the last type set here.
        setReferenceType("merchant");
        execute(responseListener);
    }

    public void getMenu(Response.Listener responseListener) {
        setReferenceType("menu");
        execute(responseListener);
    }
}
