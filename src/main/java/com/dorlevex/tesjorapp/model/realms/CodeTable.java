/*
 * A Realm table of codes keyed by id, each with a description, a reference column name and a list
 * of ItemCode entries that realmGet$item_code returns.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class CodeTable extends RealmObject {
    @PrimaryKey
    public int id;

    public String code;

    public String description;

    public String reference_column_name;

    public RealmList<ItemCode> item_code;

    public RealmList<ItemCode> realmGet$item_code() { return item_code; }
}
