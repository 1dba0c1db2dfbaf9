/*
 * Realm accessor contract for a language: int id, String languageName and languageCode.
 */
package io.realm;

public interface LanguagesRealmRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$languageName();
    public void realmSet$languageName(String value);
    public String realmGet$languageCode();
    public void realmSet$languageCode(String value);
}
