/*
 * Builds the body for changing the account password. The current and new passwords both go through
 * PasswordEncrypt.encode and are nested in a password object. Everything else about the request
 * comes from BaseUpdateUserProfileRequester.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.PasswordEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordRequest extends BaseUpdateUserProfileRequester {

    /**
     * password holds the current password and is sent as old_password.
     */
    private String password;
    private String newPassword;

    public UpdatePasswordRequest(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        JSONObject passwordObj = new JSONObject();
        try {
            passwordObj.put("old_password", PasswordEncrypt.encode(getPassword()));
            passwordObj.put("new_password", PasswordEncrypt.encode(getNewPassword()));
            // The outer key is also named password, so the body reads
            // {"password":{"old_password":...,"new_password":...}}.
            data.put("password", passwordObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
