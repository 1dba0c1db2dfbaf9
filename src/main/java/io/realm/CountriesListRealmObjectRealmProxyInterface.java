/*
 * Realm accessor contract for a country entry with three String fields; callingCodes is one
 * String, not a list.
 */
package io.realm;

public interface CountriesListRealmObjectRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$alpha2Code();
    public void realmSet$alpha2Code(String value);
    public String realmGet$callingCodes();
    public void realmSet$callingCodes(String value);
}
