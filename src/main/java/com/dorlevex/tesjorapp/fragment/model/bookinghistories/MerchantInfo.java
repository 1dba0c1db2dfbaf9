/*
 * Describes the merchant attached to a booking history entry: name, location, logo address, city,
 * menu category, a list of sub-items, a total amount and a star count. Fields are public and also
 * have getters and setters, so writing a field directly or through its setter has the same effect;
 * nothing validates values.
 */
package com.dorlevex.tesjorapp.fragment.model.bookinghistories;

import java.util.List;

public class MerchantInfo {
    public String locationName;
    public String streetAddress;
    public String logoUrl;
    public int id;
    public String merchantName;
    public int cityId;
    public String menuCategory;
    /**
     * setSubItemsList stores the caller's list itself, so later changes to that list show up here;
     * it is null until set.
     */
    public List<SubItemModel> subItemsList;
    /**
     * A double, unlike the int amounts in the profile model, so fractional amounts are kept; it
     * starts at 0.0.
     */
    public double totalOriginalAmt;
    /**
     * An int count that defaults to 0; nothing here bounds its range.
     */
    public int starAmt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getMenuCategory() {
        return menuCategory;
    }

    public void setMenuCategory(String menuCategory) {
        this.menuCategory = menuCategory;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public List<SubItemModel> getSubItemsList() {
        return subItemsList;
    }

    public void setSubItemsList(List<SubItemModel> subItemsList) {
        this.subItemsList = subItemsList;
    }

    public double getTotalOriginalAmt() {
        return totalOriginalAmt;
    }

    public void setTotalOriginalAmt(double totalOriginalAmt) {
        this.totalOriginalAmt = totalOriginalAmt;
    }

    public int getStarAmt() {
        return starAmt;
    }

    public void setStarAmt(int starAmt) {
        this.starAmt = starAmt;
    }
}
