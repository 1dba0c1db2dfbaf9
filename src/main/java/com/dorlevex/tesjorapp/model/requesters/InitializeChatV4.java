/*
 * Opens a merchant chat for a transaction by POSTing the transaction id to the v4 chats/merchant
 * endpoint with X-Auth credentials. setchatId stores the transaction id that onGetBodyRequest
 * later writes into the JSON body, so it must be called before executing.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeChatV4 extends TesjorJSONObjectRequest {
    private int transactionId;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public InitializeChatV4(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "chats/merchant";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String onGetBodyRequest() {
        // The body holds a single key, e.g. id 15 gives {"transaction_id":15}; if setchatId was
        // never called it sends 0.
        JSONObject data = new JSONObject();
        try {
            data.put("transaction_id", getTransactionId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setchatId(int transactionId) {
        this.transactionId = transactionId;
    }
}
