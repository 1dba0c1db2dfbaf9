/*
 * Realm accessor contract for a code table: int id, three String fields and a RealmList of
 * ItemCode entries.
 */
package io.realm;

import com.dorlevex.tesjorapp.model.realms.ItemCode;

public interface CodeTableRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$reference_column_name();
    public void realmSet$reference_column_name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    /**
     * ItemCode's contract also declares an int code_table_id alongside this list.
     */
    public RealmList<ItemCode> realmGet$item_code();
    public void realmSet$item_code(RealmList<ItemCode> value);
}
