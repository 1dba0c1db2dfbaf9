/*
 * Realm accessor contract for an advertised brand: a realmGet$ and realmSet$ pair for an int
 * brandId and for six String fields.
 */
package io.realm;

public interface AdvertiseBrandRealmObjRealmProxyInterface {
    public int realmGet$brandId();
    public void realmSet$brandId(int value);
    public String realmGet$brandName();
    public void realmSet$brandName(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$transactionTypeCd();
    public void realmSet$transactionTypeCd(String value);
    public String realmGet$colorCode();
    public void realmSet$colorCode(String value);
    public String realmGet$banner();
    public void realmSet$banner(String value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
}
