/*
 * POSTs a caller-built JSON object, authenticated with X_AUTH, to
 * "transactions/RTR/<id>/cancel-payment". The class adds no body fields of its own.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class CancelPaymentRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private JSONObject requestObj;

    public CancelPaymentRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "transactions/%s/%d/cancel-payment",
                "RTR", getTransactionId());
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public JSONObject getRequestObj() {
        return requestObj;
    }

    public void setRequestObj(JSONObject requestObj) {
        this.requestObj = requestObj;
    }

    @Override
    public String onGetBodyRequest() {
        // setRequestObj must be called first, since a null object throws NullPointerException
        // here. The object is serialized as it stands when this runs, so any earlier change the
        // caller makes to it is sent.
        return getRequestObj().toString();
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }
}
