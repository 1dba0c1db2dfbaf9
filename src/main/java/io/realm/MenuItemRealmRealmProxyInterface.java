/*
 * Realm accessor contract for a menu item: int id, three String fields and two double prices.
 */
package io.realm;

public interface MenuItemRealmRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$bannerUrl();
    public void realmSet$bannerUrl(String value);
    /**
     * promotionPrice and price are separate doubles; this contract sets no rule for which one
     * applies.
     */
    public double realmGet$promotionPrice();
    public void realmSet$promotionPrice(double value);
    public double realmGet$price();
    public void realmSet$price(double value);
}
