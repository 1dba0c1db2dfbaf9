/*
 * Merchant data read from JSON by Gson. Its getters replace a missing url with a fixed base
 * address and a missing name with an empty string. getLogo joins that base to the logo name.
 */
package com.dorlevex.tesjorapp.model.loyaltypointhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MerchantModel {

    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("legal_name")
    private String merchantName;

    public String getUrl() {
        return url == null ? "https://static.example/photo/" : url;
    }

    public String getMerchantName() {
        return merchantName == null ? "" : merchantName;
    }

    public String getLogo() {
        return getUrl() + logo;
    }
}
