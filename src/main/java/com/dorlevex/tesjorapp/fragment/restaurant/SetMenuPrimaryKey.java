/*
 * Builds a string key and a JSON payload for a set menu from its id and the quantity chosen for
 * each item in it. Items are kept in setMenuItemIDs as id/qty holders that compare equal by id
 * alone, so addSetMenuItemQty overwrites the quantity of an id already present. getMenu writes the
 * id and the items as JSON in list order, while toString sorts the list by item id first. Calling
 * toString therefore changes the item order that later getMenu output uses.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class untuk membuat Set Menu Key.
 *
 */
public class SetMenuPrimaryKey {
    private int setMenuId;
    private int setMenuMenuItemId;
    private List<ItemHolder> setMenuItemIDs = new ArrayList<>();

    public SetMenuPrimaryKey(int setMenuId) {
        this.setMenuId = setMenuId;
    }
    /**
     * Reads id, set_menu_menu_item_id and each entry of the menu array; when an item id repeats in
     * that array, the last quantity wins.
     */
    public SetMenuPrimaryKey(JSONObject setMenuIdJson) {
        setMenuId = setMenuIdJson.optInt("id");
        setMenuMenuItemId = setMenuIdJson.optInt("set_menu_menu_item_id");
        JSONArray ids = setMenuIdJson.optJSONArray("menu");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject tmp = ids.optJSONObject(i);
            addSetMenuItemQty(tmp.optInt("id"), tmp.optInt("qty"));
        }
    }

    public int getSetMenuMenuItemId() {
        return setMenuMenuItemId;
    }
    public void setSetMenuMenuItemId(int setMenuMenuItemId) {
        this.setMenuMenuItemId = setMenuMenuItemId;
    }

    public void addSetMenuItemQty(int itemId, int qty) {
        ItemHolder tmp = getMenuItem(itemId);
        if (tmp != null) {
            tmp.qty = qty;
        } else {
            ItemHolder newHolder = new ItemHolder();
            newHolder.id = itemId;
            newHolder.qty = qty;
            setMenuItemIDs.add(newHolder);
        }
    }
    private void sort() {
        Collections.sort(setMenuItemIDs, new Comparator<ItemHolder>(){
            @Override
            public int compare(ItemHolder i1, ItemHolder i2) {
                return Integer.compare(i1.id, i2.id);
            }
        });
    }
    /**
     * Finds the holder through indexOf with a probe holder, which works because ItemHolder
     * equality compares ids only. When no id matches, indexOf gives -1, get throws, and the
     * swallowed exception leaves the result null.
     */
    public ItemHolder getMenuItem(int itemId) {
        ItemHolder tmp = new ItemHolder();
        tmp.id = itemId;
        int index = setMenuItemIDs.indexOf(tmp);
        ItemHolder holder = null;
        try {
            holder = setMenuItemIDs.get(index);
        } catch (Exception ignored) {
        }
        return holder;
    }

    public String getMenu() {
        JSONObject menu = new JSONObject();
        try {
            menu.put("id", setMenuId);
            JSONArray ids = new JSONArray();
            for (ItemHolder tmp : setMenuItemIDs) {
                JSONObject item = new JSONObject();
                item.put("id", tmp.id);
                item.put("qty", tmp.qty);
                ids.put(item);
            }
            menu.put("menu", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menu.toString();
    }

    @Override
    public String toString() {
        // A negative set menu id yields an empty key, and so does any item with a negative
        // quantity in the loop below.
        if (setMenuId < 0) return "";
        String result = setMenuId+"#";

        sort();
        for (int i = 0; i < setMenuItemIDs.size(); i++) {
            ItemHolder tmp = setMenuItemIDs.get(i);
            if (tmp.qty < 0) {
                return "";
            }
            // For id 5 with items 3 (qty 2) and 1 (qty 1), sorting gives 1 then 3, and the loop
            // builds 5#1|1,3|2,
            result += tmp.id+"|"+tmp.qty+",";
        }
        // Appending a comma makes the trailing separator ",," so it can be stripped
        if (!setMenuItemIDs.isEmpty()) result = result+",";
        // Continuing the example, 5#1|1,3|2,, becomes 5#1|1,3|2; with no items the key stays 5#.
        result = result.replaceAll(",,", "");
        return result;
    }

    /**
     * Equality by id lets indexOf find a holder whatever its quantity is.
     */
    private class ItemHolder {
        private int id;
        private int qty;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ItemHolder) {
                return id == ((ItemHolder) obj).id;
            }
            return super.equals(obj);
        }
    }
}
