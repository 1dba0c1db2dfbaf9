/*
 * Fetches donation places for one brand from "users/loyalty/donates/{brandId}" using X_AUTH. It
 * offers a fluent with/setId/setErrorListener chain, so a caller can build it in one expression.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetDonationPlace extends TesjorJSONObjectRequest {
    private int brandId;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public GetDonationPlace(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the id in ASCII digits. For example, brandId 12 gives
        // "users/loyalty/donates/12", and an unset id gives ".../0".
        return String.format(Locale.ENGLISH, "users/loyalty/donates/%d", getBrandId());
    }

    public static GetDonationPlace with(Context context) {
        return new GetDonationPlace(context);
    }

    public GetDonationPlace setErrorListener(Response.ErrorListener errorListener) {
        setOnErrorListener(errorListener);
        return this;
    }

    /**
     * Fluent alias for setBrandId. It returns this so the call can sit inside a with(...) chain.
     */
    public GetDonationPlace setId(int id) {
        setBrandId(id);
        return this;
    }
}
