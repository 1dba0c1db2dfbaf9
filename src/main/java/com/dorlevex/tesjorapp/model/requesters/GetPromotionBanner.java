/*
 * Fetches the promotion banners of the current merchant sector as a JSON array, using a TOKEN
 * credential. Instances are created only through with(), since the constructor is private.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetPromotionBanner extends TesjorJSONArrayRequest {

    private GetPromotionBanner(Context context) {
        super(context);
    }

    public static GetPromotionBanner with(Context context) {
        return new GetPromotionBanner(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The sector comes from the inherited getSector() and is inserted with %s, so its string
        // form becomes one path segment.
        return String.format(Locale.ENGLISH, "dataservice/merchants/%s/promotions/banner", getSector());
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
