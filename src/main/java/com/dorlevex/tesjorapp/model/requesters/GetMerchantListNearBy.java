/*
 * Builds a TOKEN-authenticated JSON array request for merchants near a point. The origin and the
 * transaction type are written straight into the query string of the function name.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

public class GetMerchantListNearBy extends TesjorJSONArrayRequest {

    private String location;

    private String type;

    public GetMerchantListNearBy(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "utils/map-nearby/RTR?current_origin="+getLocation()+"&transaction_type_cd="+getType();
    }

    private String getLocation() {
        return location;
    }

    public void setLocation(String latitude, String longitude) {
        // Stored as latitude,longitude; for example, 1.5 and 2.5 give current_origin=1.5,2.5.
        // Until they are set, location and type are null, which string concatenation writes as
        // null.
        this.location = latitude+","+longitude;
    }

    private String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
