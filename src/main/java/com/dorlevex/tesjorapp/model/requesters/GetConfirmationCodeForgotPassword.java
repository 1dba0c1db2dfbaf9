/*
 * Sends a POST that finishes a forgotten-password flow. A status code goes into the path, and the
 * email, confirmation code, hash and both new-password fields go into a JSON body. The caller
 * fills every field through the setters before sending, because both the path and the body are
 * read from them when the request is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfirmationCodeForgotPassword extends TesjorJSONObjectRequest {

    private String forgotPasswordStatusCode;
    private String email;
    private String code;
    private String hash;
    private String newPassword;
    private String confirmNewPassword;

    public GetConfirmationCodeForgotPassword(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    /**
     * Puts the status code into the path with %s. If the status code was never set, the path ends
     * in the literal text "null".
     */
    @Override
    public String getFunctionName() {
        return String.format("users/CUS/forgot-password/%s", getForgotPasswordStatusCode());
    }

    /**
     * Builds the JSON body from the current field values. The org.json put drops the key when a
     * value is null, so unset fields are left out rather than sent as null.
     */
    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            data.put("email", getEmail());
            data.put("confirm_code", getCode());
            data.put("hash", getHash());
            data.put("new_password", getNewPassword());
            data.put("confirm_new_password", getConfirmNewPassword());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    public String getForgotPasswordStatusCode() {
        return forgotPasswordStatusCode;
    }

    public void setForgotPasswordStatusCode(String forgotPasswordStatusCode) {
        this.forgotPasswordStatusCode = forgotPasswordStatusCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getConfirmNewPassword() {
        return confirmNewPassword;
    }

    public void setConfirmNewPassword(String confirmNewPassword) {
        this.confirmNewPassword = confirmNewPassword;
    }
}
