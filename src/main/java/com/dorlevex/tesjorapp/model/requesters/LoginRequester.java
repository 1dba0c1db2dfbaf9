/*
 * Exchanges an email or phone number and a password for an access token by POSTing them to
 * auth/access-token with the customer role. Unlike the other requesters in this set, it uses TOKEN
 * auth rather than X_AUTH.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login by email or phone with customer role
 */
public class LoginRequester extends TesjorJSONObjectRequest {

    private String email;
    private String password;

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    public LoginRequester(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getFunctionName() {
        return "auth/access-token";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // The same email field carries either an email address or a phone number, under the
            // key email_or_phone.
            data.put("email_or_phone", getEmail());
            // The password is passed through PasswordEncrypt.encode first, so the body holds the
            // encoded form rather than the raw string.
            data.put("password", PasswordEncrypt.encode(getPassword()));
            // The role is fixed to CUS, the same segment used in the users/CUS/... paths of the
            // other requesters.
            data.put("target_role_cd", "CUS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
