/*
 * Stores a city in Realm under a unique integer id, with its name and code. state_id refers to a
 * state only by number, not by a Realm link, so nothing here checks that the state exists.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CityRealmObject extends RealmObject {

    @PrimaryKey
    private int id;

    /**
     * The underscored names are kept as the stored field names, so renaming any of them changes
     * the schema.
     */
    private String city_name;

    private String city_code;

    private int state_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public int getState_id() {
        return state_id;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }
}
