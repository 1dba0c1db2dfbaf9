/*
 * Stores a country in Realm under a unique integer id, with its name, country code and telephone
 * code held as strings.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CountryRealmObject extends RealmObject {

    @PrimaryKey
    private int id;

    private String country_name;

    private String country_code;

    /**
     * A string rather than a number, so a leading plus sign or leading zeros are kept exactly as
     * given.
     */
    private String telephone_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getTelephone_code() {
        return telephone_code;
    }

    public void setTelephone_code(String telephone_code) {
        this.telephone_code = telephone_code;
    }
}
