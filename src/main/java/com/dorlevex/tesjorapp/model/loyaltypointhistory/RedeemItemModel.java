/*
 * A redeemable item read from JSON by Gson. The implicit no-argument constructor runs first, so
 * name and logoFileName start with the values set here and keep them when their keys are absent,
 * and redeemPoint then stays 0.
 */
package com.dorlevex.tesjorapp.model.loyaltypointhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedeemItemModel {
    @Expose
    @SerializedName("name")
    private String name = "default";
    @Expose
    @SerializedName("logo_file_name")
    private String logoFileName = "";
    @Expose
    @SerializedName("redeem_point")
    private int redeemPoint;

    public String getName() {
        return name;
    }

    public String getLogoFileName() {
        return logoFileName;
    }

    public int getRedeemPoint() {
        return redeemPoint;
    }
}
