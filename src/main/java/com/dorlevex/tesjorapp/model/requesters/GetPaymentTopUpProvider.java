/*
 * Asks for the providers that can top up a given amount, returned as a JSON array and authorised
 * with X_AUTH. The amount set through setAmount is read when the query parameters are built, so it
 * must be set before the request is sent.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;

public class GetPaymentTopUpProvider extends TesjorJSONArrayRequest {

    /**
     * Defaults to 0.0 when setAmount is never called.
     */
    private double amount;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public GetPaymentTopUpProvider(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }


    @Override
    public String getFunctionName() {
        return "topup/providers";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONArray>.RequestParams params) {
        params.put("amount", getAmount());
        super.onGetUrlParams(params);
    }

}
