package com.dorlevex.tesjorapp.model.auction;

import com.google.gson.annotations.SerializedName;

/**
 * An image object; each key holds the URL of one size.
 */
public class Banner {

    @SerializedName("medium")
    private String medium;

    @SerializedName("large")
    private String large;

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }
}
