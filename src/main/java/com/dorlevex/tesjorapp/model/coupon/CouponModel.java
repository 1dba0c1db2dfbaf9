/*
 * Wraps the "data" array of a coupon response as CouponItem objects.
 */
package com.dorlevex.tesjorapp.model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CouponModel {

    @Expose
    @SerializedName("data")
    private List<CouponItem> coupons;

    public List<CouponItem> getCoupons() {
        // On first access a null list is created and stored, so later calls return that same list.
        if (this.coupons == null)
            this.coupons = new ArrayList<>();

        return this.coupons;
    }
}
