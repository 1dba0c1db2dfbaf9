/*
 * Builds a registration POST in which the six fields set on the requester become a JSON body, and
 * authenticates with the TOKEN auth type. Nothing is validated here, so every setter should be
 * called before the body is read.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a customer with POST users/cus (API.SUB_URL_USER_REGISTER). The password is sent
 * encoded, as at login.
 */
public class RegisterRequester extends TesjorJSONObjectRequest {

    private String email;
    private String password;
    private String firstName;
    private String lastName;
    /**
     * phoneCode goes out under the key "telephone_code", not "phone_code".
     */
    private String phoneCode;
    private String phoneNumber;

    public RegisterRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "users/cus";
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        // org.json removes a key when put is given null, so any field left unset is missing from
        // the body rather than sent as null.
        JSONObject data = new JSONObject();
        try {
            data.put("email", getEmail());
            // The field keeps the plain password; only the body carries the form returned by
            // PasswordEncrypt.encode.
            data.put("password", PasswordEncrypt.encode(getPassword()));
            data.put("first_name", getFirstName());
            data.put("last_name", getLastName());
            data.put("telephone_code", getPhoneCode());
            data.put("phone_number", getPhoneNumber());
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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
