/*
 * Stores a menu category in Realm, keyed by its string code, together with a merchant id and a
 * list of MenuItemRealm entries.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class CategoryRealm extends RealmObject {

    @PrimaryKey
    private String code;

    private int merchantId;
    /**
     * The capitalised name is also the field name Realm stores, so renaming it changes the schema.
     */
    private RealmList<MenuItemRealm> Menu;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public RealmList<MenuItemRealm> getMenu() {
        return Menu;
    }

    public void setMenu(RealmList<MenuItemRealm> menu) {
        Menu = menu;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }
}
