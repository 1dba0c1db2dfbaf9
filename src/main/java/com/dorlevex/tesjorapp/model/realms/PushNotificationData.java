package com.dorlevex.tesjorapp.model.realms;

import io.realm.PushNotificationDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * The last push payload received while no screen was active, kept as its JSON text. It is always
 * stored under primaryKey 1, so a new push replaces the old one.
 */
public class PushNotificationData extends RealmObject implements PushNotificationDataRealmProxyInterface {
    @PrimaryKey
    private int primaryKey;
    private String data;

    public PushNotificationData() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getData() {
        return realmGet$data();
    }

    @Override
    public int realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public void realmSet$primaryKey(int value) {
        primaryKey = value;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public void realmSet$data(String value) {
        data = value;
    }
}
