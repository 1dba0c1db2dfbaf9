/*
 * Abstract base for authenticated PUT requests on one user profile. It fixes the auth, the method
 * and the path, and leaves the body to subclasses.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public abstract class BaseUpdateUserProfileRequester extends TesjorJSONObjectRequest {

    private int id;

    public BaseUpdateUserProfileRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auth) {
        auth.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The number comes from getUserId(), so 8 gives "users/CUS/8". Locale.ENGLISH keeps the
        // digits ASCII.
        return String.format(Locale.ENGLISH, "users/CUS/%d",getUserId());
    }

    @Override
    public int getMethod() {
        return Method.PUT;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
