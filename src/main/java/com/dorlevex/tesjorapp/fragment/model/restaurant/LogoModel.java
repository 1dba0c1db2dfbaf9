package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An image given as base url plus file name; the address is getUrl() + getFileName().
 */
public class LogoModel {
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("file_name")
    @Expose
    private String fileName;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
