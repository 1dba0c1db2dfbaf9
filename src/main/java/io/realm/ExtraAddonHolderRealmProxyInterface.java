/*
 * Realm accessor contract with four int fields; unitPrice is an int, unlike the double prices
 * elsewhere.
 */
package io.realm;

public interface ExtraAddonHolderRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$itemReferenceId();
    public void realmSet$itemReferenceId(int value);
    public int realmGet$unitPrice();
    public void realmSet$unitPrice(int value);
    public int realmGet$totalQty();
    public void realmSet$totalQty(int value);
}
