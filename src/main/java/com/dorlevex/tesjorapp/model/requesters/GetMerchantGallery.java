/*
 * Builds a TOKEN-authenticated request for a merchant's photo gallery. An instance is created with
 * with() and given the merchant id through a chaining setter.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetMerchantGallery extends TesjorJSONObjectRequest {

    private int merchantId;

    public static GetMerchantGallery with(Context context){
        return new GetMerchantGallery(context);
    }

    private GetMerchantGallery(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The query string is built into the function name, with fixed photo_type_cd PGL, limit 20
        // and status_cd ACT. The merchant id is 0 if it was never set.
        return String.format("dataservice/photos/%s?photo_type_cd=PGL&limit=20&status_cd=ACT&photo_reference_id=%s", getSector(), String.valueOf(merchantId));
    }

    public GetMerchantGallery setMerchantId(int merchantId) {
        this.merchantId = merchantId;
        return this;
    }
}
