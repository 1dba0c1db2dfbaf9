/*
 * Realm accessor contract pairing an int primaryKey with a single String data field.
 */
package io.realm;

public interface PushNotificationDataRealmProxyInterface {
    public int realmGet$primaryKey();
    public void realmSet$primaryKey(int value);
    public String realmGet$data();
    public void realmSet$data(String value);
}
