/*
 * This Realm object stores a menu item, keyed by id. Saving an item whose id is already stored, as
 * RealmHelper.save does with copyToRealmOrUpdate, replaces that row instead of adding a second
 * one. All access goes through the realm accessors.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.MenuItemRealmRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A menu item held in CategoryRealm's Menu list.
 */
public class MenuItemRealm extends RealmObject implements MenuItemRealmRealmProxyInterface {
    /**
     * Realm keeps ids unique: copyToRealm rejects a duplicate id, and copyToRealmOrUpdate
     * overwrites the existing row.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String description;
    private String bannerUrl;
    /**
     * promotionPrice is kept beside price. When it is unset, it reads 0.0.
     */
    private double promotionPrice;
    private double price;

    /**
     * This binds the managed proxy to its Realm context. A plain new MenuItemRealm() stays
     * unmanaged.
     */
    public MenuItemRealm() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm's proxy overrides these accessors so that managed objects reach the database.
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
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public String realmGet$bannerUrl() {
        return bannerUrl;
    }

    @Override
    public void realmSet$bannerUrl(String value) {
        bannerUrl = value;
    }

    @Override
    public double realmGet$promotionPrice() {
        return promotionPrice;
    }

    @Override
    public void realmSet$promotionPrice(double value) {
        promotionPrice = value;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public void realmSet$price(double value) {
        price = value;
    }
}
