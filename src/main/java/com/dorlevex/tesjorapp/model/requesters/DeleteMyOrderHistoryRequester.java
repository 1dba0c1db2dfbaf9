/*
 * Removes one transaction from the order history with an authenticated DELETE to
 * "transactions/<sector>/my-order/<id>" under the "v2/" prefix. The caller supplies only the
 * transaction id; the sector comes from getSector().
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class DeleteMyOrderHistoryRequester extends TesjorJSONObjectRequest {

    private int transactionId;

    public DeleteMyOrderHistoryRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Id 77 ends the path in "/my-order/77", and Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "transactions/%s/my-order/%d",getSector(),getTransactionId());
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public int getMethod() {
        return Method.DELETE;
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }
}
