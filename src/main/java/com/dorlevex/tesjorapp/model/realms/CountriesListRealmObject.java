/*
 * Stores a country in Realm keyed by alpha2Code, a string, so each code can appear in only one
 * row. name and callingCodes are plain strings.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CountriesListRealmObject extends RealmObject
{
    private String name;
    @PrimaryKey
    private String alpha2Code;
    /**
     * Held as a single string, so if it lists several codes, nothing here splits them.
     */
    private String callingCodes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallingCodes() {
        return callingCodes;
    }

    public void setCallingCodes(String callingCodes) {
        this.callingCodes = callingCodes;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    public void setAlpha2Code(String alpha2Code) {
        this.alpha2Code = alpha2Code;
    }
}
