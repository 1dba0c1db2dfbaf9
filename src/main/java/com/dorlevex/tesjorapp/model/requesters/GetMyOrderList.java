/*
 * Builds the X_AUTH request for the user's order list at orders under v4/, paged by offset and
 * limit.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetMyOrderList extends TesjorJSONObjectRequest {

    private int offset;
    /**
     * Has no default, so unless setLimit is called, a limit of 0 is sent.
     */
    private int limit;

    public GetMyOrderList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(RequestParams params) {
        params.put("offset", getOffset());
        params.put("limit", getLimit());
    }

    @Override
    public String getFunctionName() {
        return "orders";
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
}
