/*
 * Fetches the country code list with a GET to "utils/country_code". It authenticates with TOKEN
 * rather than the X_AUTH used by the other requesters here, and sends no parameters of its own.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class CountryListWithZipCodeRequest extends TesjorJSONObjectRequest {
    public CountryListWithZipCodeRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getFunctionName() {
        return "utils/country_code";
    }
}
