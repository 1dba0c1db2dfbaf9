/*
 * Pages through the ordering list under v4 in fixed pages of ten, authorised with X_AUTH_OR_TOKEN.
 * Only the offset varies between calls; it starts at 0 and the caller advances it with setOffset.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetOrderingListRequester extends TesjorJSONObjectRequest {

    private int offset = 0;

    public GetOrderingListRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return "orders/ordering";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        // The page size is fixed here and callers cannot change it, so a caller stepping the
        // offset by ten (0, 10, 20) moves one page at a time.
        params.put("limit", 10);
        params.put("offset", getOffset());
        super.onGetUrlParams(params);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
