/*
 * Requests the user coupons attached to one order under v4, authorised with X_AUTH. Instances come
 * from with() or the public constructor, and setTransactionId returns this so it chains onto
 * with().
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetUserCoupon extends TesjorJSONObjectRequest {
	private int transactionId;
    private int merchantId;

    public static GetUserCoupon with(Context context) {
        return new GetUserCoupon(context);
    }
	
    public GetUserCoupon(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4";
    }

    @Override
    public String getFunctionName() {
        // transactionId 42 gives "/orders/42/user_coupons"; this path starts with a slash while
        // the controller "v4" ends without one.
        return String.format(Locale.ENGLISH, "/orders/%d/user_coupons", transactionId);
    }

    public GetUserCoupon setTransactionId(int transactionId) {
        this.transactionId = transactionId;
        return this;
    }
}
