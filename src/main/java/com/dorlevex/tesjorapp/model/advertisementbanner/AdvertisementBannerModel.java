/*
 * Holds the list Gson reads from the JSON key "data" as advertisement entries; Gson fills the
 * field, and the getter returns it unchanged.
 */
package com.dorlevex.tesjorapp.model.advertisementbanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertisementBannerModel {

    @Expose
    @SerializedName("data")
    private List<AdvertisementDataModel> advertisementDataModels;

    public List<AdvertisementDataModel> getAdvertisementDataModels() {
        return advertisementDataModels;
    }
}
