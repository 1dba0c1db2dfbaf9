/*
 * Realm accessor contract for a country: int id and String country_code, country_name and
 * telephone_code, each with a getter and a setter.
 */
package io.realm;

public interface CountryRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$country_code();
    public void realmSet$country_code(String value);
    public String realmGet$country_name();
    public void realmSet$country_name(String value);
    public String realmGet$telephone_code();
    public void realmSet$telephone_code(String value);
}
