/*
 * Requests the app keyword list at app_keywords/list under base v4/, authenticating with TOKEN. It
 * adds no parameters or body and keeps the base class's request method.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetAppKeyword extends TesjorJSONObjectRequest {
    public GetAppKeyword(Context context) {
        super(context);
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "app_keywords/list";
    }
}
