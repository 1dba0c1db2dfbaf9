/*
 * Calls the use_coupon endpoint for one transaction id, built fluently as
 * with(context).setmTransactionId(id). It sets X_AUTH and the path, and keeps the base class's
 * method and body.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class RequestAllowUseCoupon extends TesjorJSONObjectRequest {

    private int mTransactionId;

    public int getmTransactionId() {
        return mTransactionId;
    }

    /**
     * Returns this so the call can be chained off with().
     */
    public RequestAllowUseCoupon setmTransactionId(int mTransactionId) {
        this.mTransactionId = mTransactionId;
        return this;
    }

    public static RequestAllowUseCoupon with(Context context) {
        return new RequestAllowUseCoupon(context);
    }

    public RequestAllowUseCoupon(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // An id of 3 yields "users/auth/use_coupon/3". Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "users/auth/use_coupon/%d", getmTransactionId());
    }
}
