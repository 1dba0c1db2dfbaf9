package com.dorlevex.tesjorapp.model.realms;

import io.realm.CodeTableRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * id is the primary key. item_code holds this table's items as a linked list.
 */
@RealmClass
public class CodeTable extends RealmObject implements CodeTableRealmProxyInterface {
    @PrimaryKey
    public int id;

    public String code;

    public String description;

    public String reference_column_name;

    public RealmList<ItemCode> item_code;

    public int realmGet$id() { return id; }
    public void realmSet$id(int value) { id = value; }
    public String realmGet$reference_column_name() { return reference_column_name; }
    public void realmSet$reference_column_name(String value) { reference_column_name = value; }
    public String realmGet$code() { return code; }
    public void realmSet$code(String value) { code = value; }
    public String realmGet$description() { return description; }
    public void realmSet$description(String value) { description = value; }
    public RealmList<ItemCode> realmGet$item_code() { return item_code; }
    public void realmSet$item_code(RealmList<ItemCode> value) { item_code = value; }
}
