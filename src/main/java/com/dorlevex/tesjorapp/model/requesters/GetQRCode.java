/*
 * Builds the path from the redeem item id and attaches an X_AUTH credential; no query parameters
 * are added. The fluent setters return the same instance so calls can be chained, and the id must
 * be in place before getFunctionName runs.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

/**
 * Fetches the redeem QR for one redeem item. It is built fluently with with(), setParameter() and
 * setErrorListener().
 */
public class GetQRCode extends TesjorJSONObjectRequest {

    private int redeemItemId;

    public int getRedeemItemId() {
        return redeemItemId;
    }

    public void setRedeemItemId(int redeemItemId) {
        this.redeemItemId = redeemItemId;
    }

    public GetQRCode(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // With Locale.ENGLISH the id stays in ASCII digits, so redeemItemId 15 gives
        // "users/CUS/redeem-qrs/15".
        return String.format(Locale.ENGLISH, "users/CUS/redeem-qrs/%d", getRedeemItemId());
    }

    public static GetQRCode with(Context context)
    {
        return new GetQRCode(context);
    }

    public GetQRCode setErrorListener(Response.ErrorListener listener)
    {
        this.setOnErrorListener(listener);
        return this;
    }

    /**
     * Same as setRedeemItemId but returns this for chaining.
     */
    public GetQRCode setParameter(int redeemItemId) {
        setRedeemItemId(redeemItemId);
        return this;
    }
}
