/*
 * Realm accessor contract for a city: int id and state_id, and String city_code and city_name.
 */
package io.realm;

public interface CityRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * state_id is a plain int value, not an object reference.
     */
    public int realmGet$state_id();
    public void realmSet$state_id(int value);
    public String realmGet$city_code();
    public void realmSet$city_code(String value);
    public String realmGet$city_name();
    public void realmSet$city_name(String value);
}
