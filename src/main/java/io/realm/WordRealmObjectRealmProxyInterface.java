/*
 * Realm accessor contract for a word entry: String key, value, languageCode and version, each with
 * a getter and a setter.
 */
package io.realm;

public interface WordRealmObjectRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public String realmGet$languageCode();
    public void realmSet$languageCode(String value);
    public String realmGet$version();
    public void realmSet$version(String value);
}
