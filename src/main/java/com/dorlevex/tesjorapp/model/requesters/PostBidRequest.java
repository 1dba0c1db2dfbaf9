/*
 * Places a bid on an auction. The auction id goes into the path and the amount into a JSON body,
 * which is posted under the X_AUTH_OR_TOKEN auth type.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBidRequest extends TesjorJSONObjectRequest {

    private int auctionId;

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    private int bidAmt;

    public void setBidAmt(int bidAmt) {
        this.bidAmt = bidAmt;
    }

    public PostBidRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        // Locale.US keeps the digits ASCII whatever the device locale, so an auctionId of 42 gives
        // "auctions/42/bids".
        return String.format(Locale.US, "auctions/%d/bids", auctionId);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // bidAmt is 0 if setBidAmt was never called, and the body is then {"bid_amt":0}.
            mJsonObject.put("bid_amt", bidAmt);
        } catch (JSONException e) {
            Log.w("PostReview", ">>>Catch Exception<<< ", e);
        }

        return mJsonObject.toString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
