/*
 * Realm accessor contract for one code entry: int id, is_active and code_table_id, plus four
 * String fields.
 */
package io.realm;

public interface ItemCodeRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * is_active is an int, not a boolean, so its setter accepts any int value.
     */
    public int realmGet$is_active();
    public void realmSet$is_active(int value);
    public int realmGet$code_table_id();
    public void realmSet$code_table_id(int value);
    public String realmGet$item_sequence();
    public void realmSet$item_sequence(String value);
    public String realmGet$item_code();
    public void realmSet$item_code(String value);
    public String realmGet$item_setting_value();
    public void realmSet$item_setting_value(String value);
    public String realmGet$item_value();
    public void realmSet$item_value(String value);
}
