/*
 * This Realm object is one entry of a code table. It points to its table through the int
 * code_table_id instead of a Realm relation. It has no primary key and no wrapper getters, so
 * callers use the public fields or the realm accessors.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.ItemCodeRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * One entry of a CodeTable, e.g. item_code "LUN" with item_value "Lunch". Like CodeTable, the
 * fields are public and callers read them directly.
 */
public class ItemCode extends RealmObject implements ItemCodeRealmProxyInterface {
    public int id;
    public int is_active;
    /**
     * This is a plain id, not a link, so finding all entries of one table means querying on this
     * value.
     */
    public int code_table_id;
    /**
     * item_sequence is a String, so sorting on it orders the values as text. For example, "10"
     * sorts before "9".
     */
    public String item_sequence;
    public String item_code;
    public String item_setting_value;
    public String item_value;

    /**
     * This binds the managed proxy to its Realm context. A plain new ItemCode() stays unmanaged.
     */
    public ItemCode() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm's proxy overrides these accessors so that managed objects read and write the database.
     * Unmanaged objects use the fields.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public int realmGet$is_active() {
        return is_active;
    }

    @Override
    public void realmSet$is_active(int value) {
        is_active = value;
    }

    @Override
    public int realmGet$code_table_id() {
        return code_table_id;
    }

    @Override
    public void realmSet$code_table_id(int value) {
        code_table_id = value;
    }

    @Override
    public String realmGet$item_sequence() {
        return item_sequence;
    }

    @Override
    public void realmSet$item_sequence(String value) {
        item_sequence = value;
    }

    @Override
    public String realmGet$item_code() {
        return item_code;
    }

    @Override
    public void realmSet$item_code(String value) {
        item_code = value;
    }

    @Override
    public String realmGet$item_setting_value() {
        return item_setting_value;
    }

    @Override
    public void realmSet$item_setting_value(String value) {
        item_setting_value = value;
    }

    @Override
    public String realmGet$item_value() {
        return item_value;
    }

    @Override
    public void realmSet$item_value(String value) {
        item_value = value;
    }
}
