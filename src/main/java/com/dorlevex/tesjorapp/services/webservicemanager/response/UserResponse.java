package com.dorlevex.tesjorapp.services.webservicemanager.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;

/**
 * The signed-in user as stored in the app preferences; none stored means nobody is signed in.
 */
public class UserResponse {

    @Expose
    @SerializedName("user")
    private LoginModel loginModel;

    public LoginModel getLoginModel() {
        return loginModel;
    }

    public void setLoginModel(LoginModel loginModel) {
        this.loginModel = loginModel;
    }
}
