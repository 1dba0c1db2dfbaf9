/*
 * An advertisement stored in Realm and keyed by id. It gathers a name, a feature flag, file paths,
 * image urls, a version string, a list of AdvertiseLinkRealmObj entries and a linked
 * AdvertiseBrandRealmObj. The list and brandObj point to other stored objects rather than to
 * copies inside this row. brandId and brandObj are set separately, so callers that change one must
 * update the other.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AdvertiseRealmObj extends RealmObject {

    /**
     * Realm keeps id unique: inserting a second object with the same id fails, while
     * copyToRealmOrUpdate replaces the stored one.
     */
    @PrimaryKey
    private int id;

    private String name;

    /**
     * The accessors for this field are named isFeature and setFeature rather than after the field
     * itself.
     */
    private boolean isFeature;

    private String babFilePath;

    private String basFilePath;

    /**
     * A Realm list of linked objects; replacing it through the setter swaps the whole set of links
     * for this advertisement.
     */
    private RealmList<AdvertiseLinkRealmObj> advertiseLinkRealmObjList;

    private String babImageUrl;

    private String basImageUrl;

    /**
     * Kept as a string, so any ordering or comparison of versions is left to callers.
     */
    private String version;

    private String transactionTypeCd;

    private int brandId;

    private AdvertiseBrandRealmObj brandObj;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBabFilePath() {
        return babFilePath;
    }

    public void setBabFilePath(String babFilePath) {
        this.babFilePath = babFilePath;
    }

    public String getBasFilePath() {
        return basFilePath;
    }

    public void setBasFilePath(String basFilePath) {
        this.basFilePath = basFilePath;
    }

    public RealmList<AdvertiseLinkRealmObj> getAdvertiseLinkRealmObjList() {
        return advertiseLinkRealmObjList;
    }

    public void setAdvertiseLinkRealmObjList(RealmList<AdvertiseLinkRealmObj> advertiseLinkRealmObjList) {
        this.advertiseLinkRealmObjList = advertiseLinkRealmObjList;
    }

    public String getBabImageUrl() {
        return babImageUrl;
    }

    public void setBabImageUrl(String babImageUrl) {
        this.babImageUrl = babImageUrl;
    }

    public String getBasImageUrl() {
        return basImageUrl;
    }

    public void setBasImageUrl(String basImageUrl) {
        this.basImageUrl = basImageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFeature() {
        return isFeature;
    }

    public void setFeature(boolean feature) {
        isFeature = feature;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public AdvertiseBrandRealmObj getBrandObj() {
        return brandObj;
    }

    public void setBrandObj(AdvertiseBrandRealmObj brandObj) {
        this.brandObj = brandObj;
    }
}
