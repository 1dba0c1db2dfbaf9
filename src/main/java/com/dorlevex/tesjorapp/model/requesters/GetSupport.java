/*
 * Fetches support content with a TOKEN credential, an empty base controller and no query
 * parameters. The private constructor means with() is the only way to create one.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetSupport extends TesjorJSONObjectRequest {

    private GetSupport(Context context) {
        super(context);
        // Volley's setShouldCache(true) lets the response be stored in, and served from, the
        // request queue's cache.
        setShouldCache(true);
    }

    public static GetSupport with(Context context)
    {
        return new GetSupport(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "";
    }

    @Override
    public String getFunctionName() {
        return "support";
    }
}
