/*
 * Builds the body for changing the account e-mail. The new address and the encoded current
 * password are nested inside an email object. The path, method and authentication come from
 * BaseUpdateUserProfileRequester.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.PasswordEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEmailRequest extends BaseUpdateUserProfileRequester {

    private String newEmail;
    private String password;

    public UpdateEmailRequest(Context context) {
        super(context);
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        JSONObject emailObj = new JSONObject();
        try {
            // The body has the shape {"email":{"new_email":...,"password":...}}. A null new e-mail
            // leaves new_email out.
            emailObj.put("new_email",getNewEmail());
            emailObj.put("password", PasswordEncrypt.encode(getPassword()));
            data.put("email",emailObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getNewEmail() {
        return newEmail;
    }

    public void setNewEmail(String newEmail) {
        this.newEmail = newEmail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
