/*
 * Builds an authenticated request for one page of notifications from the v2 dataservice. A caller
 * sets offset and limit, and onGetUrlParams copies both into the query parameters after the base
 * class has added its own. The X_AUTH credential is attached in onCreateAuthType.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetNotificationListRequester extends TesjorJSONObjectRequest {

    /**
     * Both offset and limit stay 0 until their setters run, and they are sent as they stand with
     * no range check.
     */
    private int offset;

    private int limit;

    public GetNotificationListRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        super.onGetUrlParams(params);
        params.put("offset", getOffset());
        params.put("limit", getLimit());
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    @Override
    public String getFunctionName() {
        return "dataservice/notifications";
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
