/*
 * Realm accessor contract for an advertising link: a String link plus double posX, posY, width and
 * height, each with a getter and a setter.
 */
package io.realm;

public interface AdvertiseLinkRealmObjRealmProxyInterface {
    public String realmGet$link();
    public void realmSet$link(String value);
    public double realmGet$posX();
    public void realmSet$posX(double value);
    public double realmGet$posY();
    public void realmSet$posY(double value);
    public double realmGet$width();
    public void realmSet$width(double value);
    public double realmGet$height();
    public void realmSet$height(double value);
}
