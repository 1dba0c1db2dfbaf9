/*
 * Gson reads the spin response into this model, and callers use only the getters. Neither list has
 * an initializer, unlike the other response models, so a missing key leaves that list null.
 */
package com.dorlevex.tesjorapp.model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A coupon spin: the wheel's amounts, the amount won (price, 0 for a loss), the participating
 * brands and the brand the coupon is for.
 */
public class SpinModel {
    @SerializedName("losing_message")
    @Expose
    private String losingMessage;
    /**
     * This is null when "spin_pools" is absent, so check it before iterating.
     */
    @SerializedName("spin_pools")
    @Expose
    private List<Integer> spinPools;
    /**
     * A missing or null "price" leaves the int at 0, which reads the same as a loss.
     */
    @SerializedName("price")
    @Expose
    private int price;
    @SerializedName("brand_pools")
    @Expose
    private List<BrandPool> brandPools;
    @SerializedName("brand_id")
    @Expose
    private int brandId;
    @SerializedName("transaction_id")
    @Expose
    private int transactionId;

    public String getLosingMessage() {
        return losingMessage;
    }

    public List<Integer> getSpinPools() {
        return spinPools;
    }

    public int getPrice() {
        return price;
    }

    public List<BrandPool> getBrandPools() {
        return brandPools;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getTransactionId() {
        return transactionId;
    }

    /**
     * One participating brand. photoUrl holds its image URL as the server sends it.
     */
    public static class BrandPool {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("photo_url")
        @Expose
        private String photoUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }
    }
}
