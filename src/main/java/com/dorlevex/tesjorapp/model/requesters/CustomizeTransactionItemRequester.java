/*
 * POSTs to the customizes path of one item in a transaction, authenticated with X_AUTH. It fixes
 * only the method and path and adds no body of its own, so the transaction id and item id are its
 * whole input.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class CustomizeTransactionItemRequester extends TesjorJSONObjectRequest {
    private int transactionId;
    private int transactionItemId;

    public CustomizeTransactionItemRequester(Context context) {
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
        // Transaction 12 with item 3 gives "transactions/<sector>/12/items/3/customizes", where
        // the sector comes from getSector(). Locale.ENGLISH keeps both ids in ASCII digits.
        return String.format(Locale.ENGLISH, "transactions/%s/%d/items/%d/customizes",getSector(),getTransactionId(),getTransactionItemId());
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public int getTransactionItemId() {
        return transactionItemId;
    }

    public void setTransactionItemId(int transactionItemId) {
        this.transactionItemId = transactionItemId;
    }
}
