/*
 * Realm accessor contract for a state: int id and country_id, String state_code and state_name.
 */
package io.realm;

public interface StateRealmObjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$state_code();
    public void realmSet$state_code(String value);
    public String realmGet$state_name();
    public void realmSet$state_name(String value);
    /**
     * country_id is an int, the same type as the id in CountryRealmObject's contract.
     */
    public int realmGet$country_id();
    public void realmSet$country_id(int value);
}
