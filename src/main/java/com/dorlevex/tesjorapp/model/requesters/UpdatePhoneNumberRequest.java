/*
 * Builds the JSON body for a phone-number change. The password, telephone code and new number are
 * set on the instance first. They are then nested under a "phone_number" object, and the password
 * goes through PasswordEncrypt.encode before it is added.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.PasswordEncrypt;

import org.json.JSONObject;

public class UpdatePhoneNumberRequest extends BaseUpdateUserProfileRequester {

    private String password, teleCode, newPhoneNumber;

    public UpdatePhoneNumberRequest(Context contextMyLoyalty) {
        super(contextMyLoyalty);
    }

    @Override
    public String onGetBodyRequest() {
        // data only receives the inner object at the last step. An exception thrown earlier, for
        // example by the encoder, is printed and leaves the body as "{}".
        JSONObject numberObj = new JSONObject(), data = new JSONObject();
        try {
            numberObj.put("new_phone_number", getNewPhoneNumber());
            numberObj.put("password", PasswordEncrypt.encode(getPassword()));
            numberObj.put("telephone_code", getTeleCode());
            data.put("phone_number", numberObj);
        } catch (Exception e) {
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

    public String getTeleCode() {
        return teleCode;
    }

    public void setTeleCode(String teleCode) {
        this.teleCode = teleCode;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public void setNewPhoneNumber(String newPhoneNumber) {
        this.newPhoneNumber = newPhoneNumber;
    }
}
