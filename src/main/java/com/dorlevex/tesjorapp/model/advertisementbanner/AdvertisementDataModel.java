package com.dorlevex.tesjorapp.model.advertisementbanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One advertisement of the "data" array; its "banner" holds the small (BAS) and large (BAB) photo.
 */
public class AdvertisementDataModel {

    @Expose
    @SerializedName("banner")
    private BannerModel banner;

    public BannerModel getBanner() {
        return banner;
    }
}
