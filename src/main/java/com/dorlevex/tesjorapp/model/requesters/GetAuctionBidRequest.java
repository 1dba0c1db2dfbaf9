/*
 * Requests one auction by id at auctions/<id> under base v4/, authenticating with X_AUTH_OR_TOKEN.
 * setAuctionId must be called before the URL is built, or the int default 0 gives auctions/0.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class GetAuctionBidRequest extends TesjorJSONObjectRequest {
    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    private int auctionId;

    public GetAuctionBidRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        // Locale.US keeps the digits ASCII, so id 57 gives auctions/57.
        return String.format(Locale.US, "auctions/%d", auctionId);
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        // Adds nothing of its own, so the URL parameters are exactly the base class's.
        super.onGetUrlParams(urlParams);
    }
}
