/*
 * Fetches the states of one country using a TOKEN credential, with the country id placed in the
 * path.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetStateRequester extends TesjorJSONObjectRequest {

    private int countryId;
    public GetStateRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps ASCII digits, so countryId 3 gives "utils/countrys/3/states", and
        // an unset id gives "utils/countrys/0/states".
        return String.format(Locale.ENGLISH,"utils/countrys/%d/states",getCountryId());
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
