/*
 * Realm accessor contract for an advertisement: getter and setter pairs for scalar fields plus two
 * relations typed by model classes, a RealmList of AdvertiseLinkRealmObj and one
 * AdvertiseBrandRealmObj.
 */
package io.realm;

import com.dorlevex.tesjorapp.model.realms.AdvertiseBrandRealmObj;
import com.dorlevex.tesjorapp.model.realms.AdvertiseLinkRealmObj;

public interface AdvertiseRealmObjRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$isFeature();
    public void realmSet$isFeature(boolean value);
    public int realmGet$brandId();
    public void realmSet$brandId(int value);
    public String realmGet$version();
    public void realmSet$version(String value);
    public String realmGet$basImageUrl();
    public void realmSet$basImageUrl(String value);
    public String realmGet$babImageUrl();
    public void realmSet$babImageUrl(String value);
    public String realmGet$basFilePath();
    public void realmSet$basFilePath(String value);
    public String realmGet$babFilePath();
    public void realmSet$babFilePath(String value);
    /**
     * The setter takes a RealmList, not a plain List.
     */
    public RealmList<AdvertiseLinkRealmObj> realmGet$advertiseLinkRealmObjList();
    public void realmSet$advertiseLinkRealmObjList(RealmList<AdvertiseLinkRealmObj> value);
    /**
     * Both the int brandId and the linked brandObj are declared; this contract sets no rule
     * relating them.
     */
    public AdvertiseBrandRealmObj realmGet$brandObj();
    public void realmSet$brandObj(AdvertiseBrandRealmObj value);
    public String realmGet$transactionTypeCd();
    public void realmSet$transactionTypeCd(String value);
}
