/*
 * Pairs two photo entries read from the JSON keys "BAS" and "BAB"; there are no setters, so Gson
 * fills them and callers only read them.
 */
package com.dorlevex.tesjorapp.model.advertisementbanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorlevex.tesjorapp.fragment.model.User.PhotosModel;

public class BannerModel {

    @Expose
    @SerializedName("BAS")
    private PhotosModel bas;

    @Expose
    @SerializedName("BAB")
    private PhotosModel bab;

    public PhotosModel getBas() {
        return bas;
    }

    public PhotosModel getBab() {
        return bab;
    }
}
