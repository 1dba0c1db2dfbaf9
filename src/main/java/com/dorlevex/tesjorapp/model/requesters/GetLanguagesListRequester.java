/*
 * Requests the language list at "utils/languages/list" with TOKEN auth. This is the only requester
 * here that turns on caching.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetLanguagesListRequester extends TesjorJSONObjectRequest {
    public GetLanguagesListRequester(Context context) {
        super(context);
        // Turns caching on at construction, so every instance has it without the caller asking.
        setShouldCache(true);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/languages/list";
    }
}
