/*
 * This Realm object maps a set-menu item's id to its name. Only getName is public, and the
 * realmSet$ accessors are the only writers.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.SetMenuItemRealmObjectRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Name of a set-menu item, looked up by id when an order line shows its choices.
 */
public class SetMenuItemRealmObject extends RealmObject implements SetMenuItemRealmObjectRealmProxyInterface {
    /**
     * Because the id is the primary key, a lookup by id finds at most one name.
     */
    @PrimaryKey
    private int id;
    private String name;

    /**
     * This binds the managed proxy to its Realm context. A plain new instance stays unmanaged.
     */
    public SetMenuItemRealmObject() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }
}
