/*
 * Creates an order for a merchant with an authenticated POST to "orders" under the "v4/" prefix.
 * The caller sets the transaction type code and merchant id, and both go into the body. Unlike
 * BookOrder, the path carries no id.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends TesjorJSONObjectRequest {
    private String transactionTypeCd;
    private int merchantId;

    public CreateOrder(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "orders";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("transaction_type_cd",getTransactionTypeCd());
            // merchant_id is 0 if it was never set, and a null type code is dropped from the body.
            // A JSONException from put is only logged.
            tmp.put("merchant_id",getMerchantId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp.toString();
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }
}
