/*
 * Realm accessor contract for one set-menu choice: three String fields and four int fields for the
 * category, reference, quantity and group values.
 */
package io.realm;

public interface SetMenuChoiceRealmRealmProxyInterface {
    public String realmGet$reference_type();
    public void realmSet$reference_type(String value);
    public String realmGet$category_name();
    public void realmSet$category_name(String value);
    public int realmGet$menu_category_id();
    public void realmSet$menu_category_id(int value);
    public String realmGet$choice_name();
    public void realmSet$choice_name(String value);
    public int realmGet$reference_id();
    public void realmSet$reference_id(int value);
    /**
     * qty is an int held per choice, separate from an order line's totalQty.
     */
    public int realmGet$qty();
    public void realmSet$qty(int value);
    public int realmGet$menu_group_id();
    public void realmSet$menu_group_id(int value);
}
