package com.dorlevex.tesjorapp.utils.social.models;

/**
 * What a Twitter sign-in hands back: the OAuth token and secret, the display name and the
 * full-size profile picture URL.
 */
public class TwitterModel {
    private String token;
    private String secret;
    private String role;
    private String name;
    private String pictureUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
