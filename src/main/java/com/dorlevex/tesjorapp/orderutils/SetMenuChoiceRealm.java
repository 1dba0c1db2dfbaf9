/*
 * Persists one chosen component of a set-menu line in Realm. It sits in the choices list of
 * OrderItemRealmObject. Its fields mirror, key for key, the JSON entries SetOrderItem.modifyChoice
 * builds: reference, type, category and choice names, category and group ids, and quantity. The
 * camelCase getters and setters are the public API. Each one delegates to a snake_case
 * realmGet$/realmSet$ method, which a generated Realm proxy can override to read and write the
 * database instead of the fields.
 */
package com.dorlevex.tesjorapp.orderutils;

import io.realm.RealmObject;
import io.realm.SetMenuChoiceRealmRealmProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SetMenuChoiceRealm extends RealmObject implements SetMenuChoiceRealmRealmProxyInterface {
    /**
     * Field names use the same snake_case spelling as the JSON keys in SetOrderItem. This keeps
     * the two representations aligned name for name.
     */
    private int reference_id;
    private String reference_type;
    private int menu_group_id;
    private int menu_category_id;
    private String category_name;
    private String choice_name;
    private int qty;

    public SetMenuChoiceRealm() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Every public accessor delegates to a proxy method rather than the field. This way a managed
     * instance reads from the database and not from the Java field.
     */
    public int getReferenceId() {
        return realmGet$reference_id();
    }

    public void setReferenceId(int reference_id) {
        realmSet$reference_id(reference_id);
    }

    public String getReferenceType() {
        return realmGet$reference_type();
    }

    public void setReferenceType(String reference_type) {
        realmSet$reference_type(reference_type);
    }

    public String getCategoryName() {
        return realmGet$category_name();
    }

    public void setCategoryName(String category_name) {
        realmSet$category_name(category_name);
    }

    public String getChoiceName() {
        return realmGet$choice_name();
    }

    public void setChoiceName(String choice_name) {
        realmSet$choice_name(choice_name);
    }

    public int getMenuCategoryId() {
        return realmGet$menu_category_id();
    }

    public void setMenuCategoryId(int menu_category_id) {
        realmSet$menu_category_id(menu_category_id);
    }

    public int getMenuGroupId() {
        return realmGet$menu_group_id();
    }

    public void setMenuGroupId(int menu_group_id) {
        realmSet$menu_group_id(menu_group_id);
    }

    public int getQty() {
        return realmGet$qty();
    }

    /**
     * Stored as given, with no range check. The zero-or-below removal rule exists only in
     * SetOrderItem.modifyChoice.
     */
    public void setQty(int qty) {
        realmSet$qty(qty);
    }

    /**
     * Proxy interface implementation. On an unmanaged object these are plain field reads and
     * writes.
     */
    @Override
    public String realmGet$category_name() {
        return category_name;
    }

    @Override
    public String realmGet$choice_name() {
        return choice_name;
    }

    @Override
    public int realmGet$menu_category_id() {
        return menu_category_id;
    }

    @Override
    public int realmGet$menu_group_id() {
        return menu_group_id;
    }

    @Override
    public int realmGet$qty() {
        return qty;
    }

    @Override
    public int realmGet$reference_id() {
        return reference_id;
    }

    @Override
    public String realmGet$reference_type() {
        return reference_type;
    }

    @Override
    public void realmSet$category_name(String category_name) {
        this.category_name = category_name;
    }

    @Override
    public void realmSet$choice_name(String choice_name) {
        this.choice_name = choice_name;
    }

    @Override
    public void realmSet$menu_category_id(int menu_category_id) {
        this.menu_category_id = menu_category_id;
    }

    @Override
    public void realmSet$menu_group_id(int menu_group_id) {
        this.menu_group_id = menu_group_id;
    }

    /**
     * Writes the field directly. It is reached from setQty and, on a managed object, is replaced
     * by the proxy's database write.
     */
    @Override
    public void realmSet$qty(int qty) {
        this.qty = qty;
    }

    @Override
    public void realmSet$reference_id(int reference_id) {
        this.reference_id = reference_id;
    }

    @Override
    public void realmSet$reference_type(String reference_type) {
        this.reference_type = reference_type;
    }
}
