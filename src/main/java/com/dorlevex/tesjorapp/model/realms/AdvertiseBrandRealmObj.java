/*
 * Stores a brand's details in Realm for an advertisement. It has no primary key, so each saved
 * instance is a separate row, and saving the same brand twice gives two rows. AdvertiseRealmObj
 * links to it through brandObj while also keeping brandId on its own.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class AdvertiseBrandRealmObj extends RealmObject {

    /**
     * A plain number, not a key; nothing in this class ties it to AdvertiseRealmObj's brandId.
     */
    private int brandId;

    private String category;

    private String brandName;

    private String logo;

    private String banner;

    private String transactionTypeCd;

    /**
     * Kept as a string; no format is checked here.
     */
    private String colorCode;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
