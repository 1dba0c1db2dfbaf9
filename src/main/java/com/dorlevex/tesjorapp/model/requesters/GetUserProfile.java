/*
 * Loads one customer's profile from users/CUS/<id> with X-Auth credentials, and sends nothing
 * unless a positive user id has been set.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetUserProfile extends TesjorJSONObjectRequest {

    private int userId;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public GetUserProfile(Context context) {
        super(context);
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
        // Example: id 42 gives users/CUS/42; Locale.ENGLISH keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "users/CUS/%d", getUserId());
    }

    @Override
    public void execute() {
        // The id defaults to 0, so without setUserId this returns without making any request;
        // negative ids are skipped the same way.
        if (getUserId() > 0) {
            super.execute();
        }
    }
}
