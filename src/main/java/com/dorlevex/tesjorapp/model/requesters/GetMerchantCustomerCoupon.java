/*
 * Builds the request for a user's coupons on a transaction, sent as a JSON array request with
 * X_AUTH. The path embeds the base class's getSector() value and the transaction id. An instance
 * is created with with() and configured with chaining setters.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMerchantCustomerCoupon extends TesjorJSONArrayRequest {

    private int transactionId;
    private int merchantId;

    public static GetMerchantCustomerCoupon with(Context context) {
        return new GetMerchantCustomerCoupon(context);
    }

    private GetMerchantCustomerCoupon(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "transactions/%s/%d/user_coupons", getSector(), getTransactionId());
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        super.onGetUrlParams(requestParams);
        // A transaction id of 0, the default when none is set, puts 0 in the path and adds
        // merchant_id as a query parameter. Any other id sends no merchant_id.
        if (getTransactionId() == 0) {
            requestParams.put("merchant_id", getMerchantId());
        }
    }

    public int getTransactionId() {
        return transactionId;
    }

    public GetMerchantCustomerCoupon setTransactionId(int transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public GetMerchantCustomerCoupon setMerchantId(int merchantId) {
        this.merchantId = merchantId;
        return this;
    }
}
