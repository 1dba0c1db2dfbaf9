package com.dorlevex.tesjorapp.fragment.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "login_log" object of the login response.
 */
public class LoginLogModel {
    @SerializedName("id")
    @Expose
    private int id;

    public int getId() {
        return id;
    }
}
