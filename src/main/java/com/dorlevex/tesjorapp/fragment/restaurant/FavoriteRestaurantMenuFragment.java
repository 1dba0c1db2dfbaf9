/*
 * Favorite-menu list that reuses the parent menu fragment and exposes its most recently created
 * instance through static helpers, so other screens can reload it, append a menu or remove one by
 * id. Each helper does nothing until newInstance has run.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteRestaurantMenuFragment extends NewRestaurantMenuFragment {
    /**
     * Replaced by each newInstance call, so the static helpers act only on the latest fragment
     * created.
     */
    private static FavoriteRestaurantMenuFragment INSTANCE;

    @Override
    public void onInitRequester() {
        super.onInitRequester();
    }

    public static FavoriteRestaurantMenuFragment newInstance() {
        INSTANCE = new FavoriteRestaurantMenuFragment();
        return INSTANCE;
    }

    public static FavoriteRestaurantMenuFragment getInstance() {
        return INSTANCE;
    }

    public static void refresh() {
        FavoriteRestaurantMenuFragment instance = getInstance();
        if (instance != null) {
            instance.onReLoad();
        }
    }

    @Override
    public String getType() {
        // Type key, also passed to the order event holder when an item is removed.
        return "FavoriteMenu";
    }

    /**
     * Appends the menu JSON object and notifies the adapter; nothing happens when there is no
     * instance or no adapter yet.
     */
    public static void addFavoriteMenuItem(JSONObject menu) {
        FavoriteRestaurantMenuFragment instance = getInstance();
        if (instance != null && instance.getAdapter() != null) {
            JSONArray menus = instance.getMenuList();
            if (menus == null) {
                menus = new JSONArray();
            }
            menus.put(menu);
            instance.setMenuList(menus);
            instance.getAdapter().notifyItemInserted(instance.getMenuCount());
        }
    }

    public static void removeMenuItemId(int menuId) {
        FavoriteRestaurantMenuFragment instance = getInstance();
        if (instance != null) {
            JSONArray menus = instance.getMenuList();
            if (menus != null) {
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject object = menus.optJSONObject(i);
                    // Stops at the first entry whose id matches, so later duplicates stay; an
                    // entry without an id compares as 0.
                    if (menuId == object.optInt("id")) {
                        menus.remove(i);
                        instance.setMenuList(menus);
                        if (instance.getAdapter() != null) {
                            instance.getAdapter().notifyItemRemoved(i);
                        }
                        instance.getOrderEventHolder().notifyDataSetChanged(instance.getType());
                        return;
                    }
                }
            }
        }
    }
}
