/*
 * Builds the JSON body of an address update from four fields set by the caller; everything else
 * about the request is inherited from BaseUpdateUserProfileRequester.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the profile address fields: street address, district id and province and country codes.
 */
public class UpdateAddressRequest extends BaseUpdateUserProfileRequester {

    private String address;
    /**
     * An unset city id is sent as 0, since an int field cannot be left out of the body.
     */
    private int cityId;
    private String stateCode;
    private String countryCode;

    public UpdateAddressRequest(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        // put with a null value removes the key, so a null address, state code or country code is
        // left out of the body instead of being sent as null.
        JSONObject data = new JSONObject();
        try {
            data.put("street_address", getAddress());
            data.put("city_id", getCityId());
            data.put("state_code", getStateCode());
            data.put("country_code", getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
