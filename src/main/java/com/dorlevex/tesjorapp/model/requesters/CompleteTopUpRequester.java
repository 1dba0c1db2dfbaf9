/*
 * Finishes a top-up with an authenticated POST to "topup/complete". The setters collect the uid,
 * transaction id, security code and payment options, and all four go into one JSON body. The class
 * has no getters, so these values leave only through the body.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class CompleteTopUpRequester extends TesjorJSONObjectRequest {
    private JSONObject paymentOption;
    private String securityCode;
    private String uId;
    private int txId;

    public void setPaymentOption(JSONObject paymentOption) {
        this.paymentOption = paymentOption;
    }

    public CompleteTopUpRequester(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();

        try {
            data.put("uid", uId);
            // txid is 0 when setTxId was never called. A null uid, code or options object is
            // dropped from the body rather than sent as null.
            data.put("txid", txId);
            data.put("security_code", securityCode);
            data.put("payment_options", paymentOption);
        } catch (Exception e) {
            // A failure is only logged, and the keys put before it are still sent.
            e.printStackTrace();
        }

        return data.toString();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "topup/complete";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    public void setTxId(int txId) {
        this.txId = txId;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
