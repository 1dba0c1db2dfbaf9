/*
 * Fetches one page of auctions from auctions under base v4/, paged by an offset and limit set
 * before sending. It prefers X_AUTH and falls back to TOKEN. On a response, the base class handles
 * the JSON first and then the metadata object is logged.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.util.Log;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAuctionListRequest extends TesjorJSONObjectRequest {

    private int offset;
    private int limit;

    public GetAuctionListRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        // A null from X_AUTH selects TOKEN instead, so exactly one auth type is added either way.
        AuthType auth = AuthType.X_AUTH(getContext());
        if (auth != null) {
            authHolder.addAuth(auth);
        } else {
            authHolder.addAuth(AuthType.TOKEN(getContext()));
        }
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        // The base parameters go in first, then offset and limit, which are both 0 if never set.
        super.onGetUrlParams(urlParams);

        urlParams.put("offset", getOffset());
        urlParams.put("limit", getLimit());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return "auctions";
    }

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);

        try {
            // getJSONObject throws if metadata is missing. The exception is caught and printed,
            // after the base class has already handled the response.
            Log.d("AuctionRes", "onResponse: " + json.getJSONObject("metadata").toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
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
