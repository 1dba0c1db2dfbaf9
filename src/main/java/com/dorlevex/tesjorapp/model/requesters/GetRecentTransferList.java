/*
 * Requests the recent-transfer list under users, authorised with X_AUTH and with no query
 * parameters.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetRecentTransferList extends TesjorJSONObjectRequest {
    public GetRecentTransferList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        // Unlike the "v4/" requesters, the controller here has no trailing slash, and the function
        // name starts with one instead.
        return "v4";
    }

    @Override
    public String getFunctionName() {
        return "/users/recent-transfer";
    }
}
