/*
 * Deletes an "RTR" transaction with an authenticated DELETE whose only input is the transaction id
 * in the path.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class DeleteTransaction extends TesjorJSONObjectRequest {
    public DeleteTransaction(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Method.DELETE;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Concatenation renders the int in ASCII digits, so no Locale is needed: id 42 gives
        // "transactions/RTR/42".
        return "transactions/RTR/" + getTransactionId();
    }

    /**
     * Stays 0 until setTransactionId is called, and then the path ends in "/0".
     */
    private int mTransactionId;

    private int getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(int mTransactionId) {
        this.mTransactionId = mTransactionId;
    }

}
