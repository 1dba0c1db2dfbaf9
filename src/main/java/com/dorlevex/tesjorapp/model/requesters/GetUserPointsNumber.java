/*
 * Reads a customer's balances from users/CUS/<id>/balances with X-Auth credentials; the id comes
 * from setUserId and is 0 if never set.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetUserPointsNumber extends TesjorJSONObjectRequest {

    private int userId;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public GetUserPointsNumber(Context context) {
        super(context);
        // This is the only requester in this set whose constructor calls setShouldCache(true).
        setShouldCache(true);
    }

    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps %d in ASCII digits under any device locale, e.g. id 42 gives
        // users/CUS/42/balances.
        return String.format(Locale.ENGLISH, "users/CUS/%d/balances", getUserId());
    }
}
