/*
 * Builds the review list request for one merchant of a brand under v4/, sent with X_AUTH_OR_TOKEN.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMerchantReview extends TesjorJSONObjectRequest {

    private int brandId;
    private int merchantId;

    /**
     * The ids are given at construction, and the setters can change them before the path is built.
     * For example, brand 2 and merchant 4 give brands/2/merchants/4/reviews.
     */
    public GetMerchantReview(Context context, int brandId, int merchantId) {
        super(context);
        this.brandId = brandId;
        this.merchantId = merchantId;

    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.US, "brands/%d/merchants/%d/reviews", getBrandId(), getMerchantId());
    }

    @Override
    public String getBaseController() {
        // Selects the v4/ controller; the function name holds only the path below it.
        return "v4/";
    }
}
