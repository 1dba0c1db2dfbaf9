/*
 * Posts a transfer of points from one user to another. The role code, sender id and target id form
 * the path. The body carries the amount and the password after PasswordEncrypt.encode. getRoleCd
 * and getUserId override inherited getters, so any superclass code that calls them gets the values
 * set here.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.PasswordEncrypt;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferTesjorPointRequester extends TesjorJSONObjectRequest {
    /**
     * For role code "ABC", user 5 and target 9, the path is users/ABC/5/balances/9. Locale.ENGLISH
     * keeps the numbers in ASCII digits.
     */
    private static final String FUNCTION_NAME = "users/%s/%d/balances/%d";

    private String roleCd;
    private int userId;
    private double balances;
    private int targetUserId;
    private String userPassword;

    public TransferTesjorPointRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, FUNCTION_NAME, getRoleCd(), getUserId(), getTargetUserId());
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject data = new JSONObject();
        try {
            // transfer_amt is a double. A NaN or infinite amount makes put throw, and because this
            // put comes first, the body is then empty.
            data.put("transfer_amt", getBalances());
            // The password must be set before the body is built. It goes through
            // PasswordEncrypt.encode and is not sent as typed.
            data.put("password", PasswordEncrypt.encode(getUserPassword()));
        } catch (JSONException e) {
         e.printStackTrace();
        }
        return data.toString();
    }

    @Override
    public String getRoleCd() {
        return roleCd;
    }

    public void setRoleCd(String roleCd) {
        this.roleCd = roleCd;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getBalances() {
        return balances;
    }

    public void setBalances(double balances) {
        this.balances = balances;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
