/*
 * Cancels an "RTR" transaction with an authenticated PUT to "transactions/RTR/<id>/CAN" under the
 * "v2/" prefix, sending only the caller's uid. The setters are public and the getters private, so
 * values come in from callers and leave only through the path and the body.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private String uId;

    public CancelOrderRequester(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Method.PUT;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Both segment literals are fixed, so id 31 gives "transactions/RTR/31/CAN".
        return String.format(Locale.ENGLISH, "transactions/%s/%d/%s", "RTR", getTransactionId(), "CAN");
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // A null uid is dropped by put, which leaves the body as "{}".
            mJsonObject.put("uid", getUId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }


    private int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    private String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }
}
