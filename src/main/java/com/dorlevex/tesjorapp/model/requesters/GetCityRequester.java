/*
 * Builds the request path for a city list from a country id and a state id that the caller sets
 * before sending, and authenticates with the TOKEN auth type.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

/**
 * Lists the cities of one state of one country, using TOKEN auth.
 */
public class GetCityRequester extends TesjorJSONObjectRequest {

    /**
     * Both ids default to 0 when the setters are not called, and 0 is then written into the path
     * as is.
     */
    private int countryId;
    private int stateId;

    public GetCityRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so country 1 and state
        // 5 give "utils/countrys/1/states/5/citys".
        return String.format(Locale.ENGLISH, "utils/countrys/%d/states/%d/citys", getCountryId(), getStateId());
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }
}
