/*
 * Fetches loyalty point history in pages of 20 under "v2/" using X_AUTH. The constructor is
 * private, so with() is the only way to create an instance, and setOffset chains on from it.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetLoyaltyPointHistory extends TesjorJSONObjectRequest {

    private int offset;

    private GetLoyaltyPointHistory(Context context) {
        super(context);
    }

    public static GetLoyaltyPointHistory with(Context context) {
        return new GetLoyaltyPointHistory(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "users/loyalty-histories";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams requestParams) {
        // The base parameters are added first, then this request's fixed page size of 20 and the
        // current offset.
        super.onGetUrlParams(requestParams);
        requestParams.put("limit", 20);
        requestParams.put("offset", offset);
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    public GetLoyaltyPointHistory setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
