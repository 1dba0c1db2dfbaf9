/*
 * Realm accessor contract for a customised item: int customQty, String id and cookingPreferenceCd,
 * and two RealmLists, addons and extras, that share the ExtraAddonHolder element type.
 */
package io.realm;

import com.dorlevex.tesjorapp.model.realms.ExtraAddonHolder;

public interface CustomItemHolderRealmProxyInterface {
    public int realmGet$customQty();
    public void realmSet$customQty(int value);
    /**
     * id is a String here, while ExtraAddonHolder declares an int id.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public RealmList<ExtraAddonHolder> realmGet$addons();
    public void realmSet$addons(RealmList<ExtraAddonHolder> value);
    public RealmList<ExtraAddonHolder> realmGet$extras();
    public void realmSet$extras(RealmList<ExtraAddonHolder> value);
    public String realmGet$cookingPreferenceCd();
    public void realmSet$cookingPreferenceCd(String value);
}
