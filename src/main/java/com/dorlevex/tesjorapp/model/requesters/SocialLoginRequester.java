/*
 * Logs in or registers a user through a social account by posting to users/CUS with TOKEN
 * authentication, not the X_AUTH used by most requesters here. The body holds the user's names.
 * The social page code, secret key and access token sit inside a social object, and the picture
 * URL sits in a one-item user_photo array. The social page code must be set before the body is
 * built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginRequester extends TesjorJSONObjectRequest {

    /**
     * The path is fixed, and no id is formatted into it.
     */
    private static final String FUNCTION_NAME = "users/CUS";

    private String email;
    private String firstname;
    private String lastname;
    private String secretKey;
    private String accessToken;
    private String socialPageCd;
    private String pictureUrl;


    public SocialLoginRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return FUNCTION_NAME;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        // Four JSON containers are built: data is the root, socialInfo is added under social, and
        // item1 is the only element of userPhoto.
        JSONObject data = new JSONObject();
        JSONObject socialInfo = new JSONObject();
        JSONArray userPhoto = new JSONArray();
        JSONObject item1 = new JSONObject();
        // getSocialPageCd must not be null here, because equals is called on it and the
        // JSONException handler does not catch a NullPointerException. For "GGP" the email key is
        // written; for any code other than the two listed it is absent.
        try {
            // Only some social pages provide an e-mail address
            if (getSocialPageCd().equals("FBK")||getSocialPageCd().equals("GGP"))
                data.put("email", getEmail());
            data.put("first_name", getFirstname());
            data.put("last_name", getLastname());
            socialInfo.put("social_page_cd", getSocialPageCd());
            socialInfo.put("secret_key", getSecretKey());
            socialInfo.put("token", getAccessToken());
            item1.put("url", getPictureUrl());
            // Each photo entry is tagged with photo_type_cd PPF. A null picture URL leaves only
            // that key in the entry.
            item1.put("photo_type_cd", "PPF");
            userPhoto.put(item1);
            data.put("user_photo", userPhoto);
            data.put("social", socialInfo);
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

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSocialPageCd() {
        return socialPageCd;
    }

    public void setSocialPageCd(String socialPageCd) {
        this.socialPageCd = socialPageCd;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
