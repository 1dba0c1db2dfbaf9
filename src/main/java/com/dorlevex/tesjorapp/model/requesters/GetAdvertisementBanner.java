/*
 * Fetches advertisements under the v4 base controller with TOKEN authentication. The constructor
 * is private, so instances are created only through with().
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetAdvertisementBanner extends TesjorJSONObjectRequest {

    private GetAdvertisementBanner(Context context) {
        super(context);
    }

    public static GetAdvertisementBanner with(Context context) {
        return new GetAdvertisementBanner(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The leading slash goes with a base of v4 that has no trailing slash, the reverse of the
        // files that return v4/.
        return "/advertisements";
    }

    @Override
    public String getBaseController() {
        return "v4";
    }

}
