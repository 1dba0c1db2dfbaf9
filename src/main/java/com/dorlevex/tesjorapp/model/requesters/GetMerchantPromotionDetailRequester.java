/*
 * Builds a TOKEN-authenticated request for one promotion of a merchant, addressed by the merchant
 * and promotion ids.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Locale;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetMerchantPromotionDetailRequester extends TesjorJSONObjectRequest {
    /**
     * Both ids are written into the path and default to 0 when their setters are not called. Their
     * getters are private, so from outside these ids can only be set.
     */
    private int merchantID;
    private int promotionID;

    public GetMerchantPromotionDetailRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    /**
     * This formats with a fixed locale like the other requests, not the device default locale.
     * The lint check for that is suppressed here.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String getFunctionName() {
        // RTR is a fixed path segment; for example, merchant 5 and promotion 9 give
        // dataservice/merchants/RTR/5/promotions/9.
        return String.format(Locale.US, "dataservice/merchants/RTR/%d/promotions/%d", getMerchantID(), getPromotionID());
    }

    private int getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(int merchantID) {
        this.merchantID = merchantID;
    }

    private int getPromotionID() {
        return promotionID;
    }

    public void setPromotionID(int promotionID) {
        this.promotionID = promotionID;
    }
}
