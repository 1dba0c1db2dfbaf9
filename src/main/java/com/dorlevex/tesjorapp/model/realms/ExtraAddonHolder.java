/*
 * This Realm object stores a chosen add-on. The private fields are reached only through the
 * realmGet$/realmSet$ pairs. It has no @PrimaryKey, so Realm can't match stored copies by id, and
 * each insert adds a new row.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.ExtraAddonHolderRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * A chosen add-on or extra of a custom item: which item it belongs to, its unit price and quantity.
 */
public class ExtraAddonHolder extends RealmObject implements ExtraAddonHolderRealmProxyInterface {
    private int id;
    private int itemReferenceId;
    private int unitPrice;
    private int totalQty;

    /**
     * When Realm makes its proxy subclass for a managed object, this binds the object to that
     * Realm's context. A plain new ExtraAddonHolder() skips the step and stays unmanaged.
     */
    public ExtraAddonHolder() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm's proxy subclass overrides each realmGet$/realmSet$ pair. On a managed object they
     * read and write the database, and on an unmanaged one they use the plain field.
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
    public int realmGet$itemReferenceId() {
        return itemReferenceId;
    }

    @Override
    public void realmSet$itemReferenceId(int value) {
        itemReferenceId = value;
    }

    @Override
    public int realmGet$unitPrice() {
        return unitPrice;
    }

    @Override
    public void realmSet$unitPrice(int value) {
        unitPrice = value;
    }

    @Override
    public int realmGet$totalQty() {
        return totalQty;
    }

    @Override
    public void realmSet$totalQty(int value) {
        totalQty = value;
    }
}
