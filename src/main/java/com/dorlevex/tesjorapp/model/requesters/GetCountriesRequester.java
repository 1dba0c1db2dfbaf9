/*
 * Defines a request for the country list at "utils/countrys". It authenticates with TOKEN and
 * keeps the base class's default controller.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetCountriesRequester extends TesjorJSONObjectRequest {

    public GetCountriesRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/countrys";
    }
}
