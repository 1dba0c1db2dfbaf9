/*
 * Posts a password for the user whose id is formatted into users/CUS/%d/password_update, with
 * X_AUTH. getUserId overrides the inherited getter, so the id set here is used in the path and in
 * any superclass code that calls it. The body holds one password key.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordSocialAccountRequester extends TesjorJSONObjectRequest {

    private static final String FUNCTION_NAME = "users/CUS/%d/password_update";

    private int userId;
    private String password;

    public UpdatePasswordSocialAccountRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // With user id 31 the path is users/CUS/31/password_update. The id is 0 if it was never
        // set.
        return String.format(Locale.ENGLISH, FUNCTION_NAME, getUserId());
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // The password is put into the body unchanged. A null password leaves the body as {}.
            data.put("password", getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
