/*
 * Sends an authenticated POST whose only input is the transaction id placed in the path. It
 * overrides no body hook.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class PostWinSpinCoupon extends TesjorJSONObjectRequest {
    private int transactionId;

    public PostWinSpinCoupon(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // With a transactionId of 7 the function name is "/users/spin-pools/7". When unset, the id
        // is 0.
        return "/users/spin-pools/".concat(String.valueOf(getTransactionId()));
    }

    @Override
    public String getBaseController() {
        // The controller here is "v2", unlike the "v4/" used by several other requesters in this
        // package.
        return "v2";
    }

    private int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }


}
