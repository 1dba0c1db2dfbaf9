/*
 * Removes a user favorite by sending a PUT to a path that ends in the favorite's id. The class
 * overrides no body hook.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class RemoveFavoriteRequester extends TesjorJSONObjectRequest {

    /**
     * When unset, the id stays 0 and the path ends in "/0".
     */
    private int userFavoriteId;

    public int getUserFavoriteId() {
        return userFavoriteId;
    }

    public void setUserFavoriteId(int userFavoriteId) {
        this.userFavoriteId = userFavoriteId;
    }

    public RemoveFavoriteRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }

    @Override
    public String getFunctionName() {
        // Locale.ENGLISH keeps the %d digits ASCII on any device locale, so an id of 9 gives
        // "dataservice/user-favorites/9".
        return String.format(Locale.ENGLISH, "dataservice/user-favorites/%d", getUserFavoriteId());
    }

}
