/*
 * Provides the shared behaviour of a menu row bound to a JSON menu object: reading its fields,
 * saving quantity changes through an order event holder, toggling favorites, and opening the
 * detail screen. setMenu stores the JSON and calls the subclass's onBindView, while onQtyChanged
 * and onFavoriteChanged are empty hooks that subclasses use to draw state. The stored quantity is
 * read from Realm order items with the menu's id. Favorite state is kept in a static map shared by
 * every holder, so a toggle survives rebinding and recycling.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.MenuDetailActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.interfaces.OrderEventHolder;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.ToggleFavoritesRequester;
import com.dorlevex.tesjorapp.orderutils.OrderItem;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.JSONUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public abstract class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private JSONObject menu;
    private OrderingManager dataHolder;
    private OrderEventHolder eventHolder;
    /**
     * At most one pending submission timer; a new tap cancels the previous one.
     */
    private Timer timer;
    /**
     * Quantity tapped but not yet submitted. It is read and written only under this holder's lock,
     * because the timer task runs on its own thread.
     */
    private int tmpQty;
    /**
     * Server-confirmed favorite states keyed by menu id: 1 means favorite and -1 means not. Ids
     * without an entry fall back to the JSON is_favorite flag.
     */
    public static HashMap<Integer, Integer> favoriteHolder;

    /***
     * Use to hold the favorite information for all items
     * {menuId, isFavorite}
     * @return Map< Integer ,   Integer >
     */
    public static HashMap<Integer, Integer> getFavoriteHolder(){
        // Created on first use; every later call returns the same map.
        if(favoriteHolder == null){
            favoriteHolder = new HashMap<>();

            Log.d("getFavoriteHolder", "New");
        }

        Log.d("getFavoriteHolder", favoriteHolder.getClass() + " : " +  favoriteHolder.toString());

        return favoriteHolder;
    }

    public MenuItemViewHolder(View itemView, OrderingManager dataHolder, OrderEventHolder eventHolder) {
        super(itemView);
        this.dataHolder = dataHolder;
        this.eventHolder = eventHolder;

        // onCreate runs inside this constructor, before a subclass's own field initializers.
        // Subclasses assign their views in onCreate, so those fields must have no initializers, or
        // the initializers would overwrite the values afterwards.
        onCreate(itemView);
    }

    public void onCreate(View itemView){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewDetail();
            }
        });
    }

    public void setMenu(JSONObject menu) {
        this.menu = null;
        this.menu = menu;
        onBindView(this.menu);
    }

    public abstract void onBindView(JSONObject menu);

    public void addOrderQty(int qty) {

        // Taps build up in tmpQty until submitted. A tap is kept and shown only while the
        // stored quantity plus tmpQty is not negative, for example stored 1 plus pending -1 gives
        // 0.
        int shownQty;
        synchronized (this) {
            shownQty = getOrderQty() + tmpQty + qty;
            // A rejected tap changes nothing. For example, stored 0 with nothing pending and a -1
            // tap gives -1, so the tap is dropped and no timer starts.
            if (shownQty >= 0) {
                tmpQty += qty;
            }
        }
        if(shownQty >=0) {
            onQtyChanged(shownQty);

            // Cancelling the earlier timer also drops its task if that task has not run yet; its
            // taps stay in tmpQty and go out with this new submission.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            final Timer qtyTimer = new Timer();
            timer = qtyTimer;
            // The task runs on the timer's own thread after getDelay() milliseconds, which is 0 in
            // this class.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    try {
                        // The user is read before tmpQty is taken. If login is needed, the
                        // exception skips the reset and the pending taps stay for a later
                        // submission.
                        LoginModel user = ((BaseActivity) MenuItemViewHolder.this.getContext()).getUserInfo();

                        int submitQty;
                        synchronized (MenuItemViewHolder.this) {
                            // The pending amount is taken and zeroed in one locked step, so taps
                            // that arrive afterwards start a new batch.
                            submitQty = tmpQty;
                            tmpQty = 0;
                        }

                        // The OrderItem carries the change, not the total. For example, +1, +1 and
                        // -1 tapped before the timer fires go out as 1.
                        OrderItem item = new OrderItem(user.getProfile().getFirstName(),
                                user.getUserProfilePhoto(),user.getUserId(),
                                getMenuId(), submitQty, getMenu().optString("meal_time_cd"));

                        item.setName(getMenuName());
                        item.setOriginalPrice(getOriginalPrice());

                        item.setBannerUrl(getImageUrl());

                        item.setDiscountedPrice(getDiscountedPrice());

                        onSubmitOrder(item);
                    } catch (AppSharedPreferences.NeedLoginException e) {
                        e.printStackTrace();
                    } finally {
                        // Stops this timer's thread whether or not the order was built.
                        qtyTimer.cancel();
                    }
                }
            }, getDelay());
        }
    }

    public long getDelay(){
        return 0;
    }

    public void onSubmitOrder(final OrderItem orderItem){

        ((Activity)getContext()).runOnUiThread(new TimerTask() {
            @Override
            public void run() {
                getOrderEventHolder().modifyOrderItem(orderItem);
            }
        });
    }

    public int getMenuId(){
        return getMenu().optInt("id");
    }

    public int getOrderQty(){

        // Sums totalQty over every stored order item that has this menu's id.
        return RealmHelper.getRealm(itemView.getContext()).where(OrderItemRealmObject.class)
                .equalTo("referenceId", getMenuId()).sum("totalQty").intValue();

    }

    public OrderItemRealmObject getRealmObject(){
        return RealmHelper.getRealm(itemView.getContext()).where(OrderItemRealmObject.class)
                .equalTo("referenceId", getMenuId()).findFirst();

    }

    public boolean isFavorite(){

        Integer favState = getFavoriteHolder().get(getMenuId());

        return favState == null ? getMenu().optBoolean("is_favorite") : favState > 0;
    }

    public JSONObject getMenu() {
        return menu;
    }

    public String getMenuName() {
        return getMenu().optString("name", "Unknown");
    }

    public String getImageUrl() {
        return JSONUtils.optJSONObject(getMenu(), "banner").optString("medium", "");
    }

    public String getMenuCategoryName() {
        return getMenu().optString("menu_category_name");
    }

    public String getMenuCategoryCd() {
        // Returns null when the key is missing or holds JSON null, instead of a string.
        return getMenu().isNull("main_menu_category_cd") ? null : getMenu().optString("main_menu_category_cd");
    }

    public double getOriginalPrice() {
        return getMenu().optDouble("original_price", 0);
    }

    public double getDiscountedPrice() {
        return getMenu().optDouble("discounted_price", 0);
    }

    public void onFavoriteChanged(boolean isFavorite) {

    }

    public void onQtyChanged(int qty) {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public OrderingManager getTransactionDataHolder() {
        return dataHolder;
    }

    public OrderEventHolder getOrderEventHolder() {
        return eventHolder;
    }

    public void onViewDetail() {
        MenuDetailActivity.launch(itemView.getContext(), getTransactionDataHolder().getBrandId()
                , getTransactionDataHolder().getMerchantId(), getMenu().optInt("id"),
                getTransactionDataHolder().getSelectedTranTypeCd(),getTransactionDataHolder().isPurchase());
    }

    public void toggleFavorite() {
        // Favoriting needs a stored user response; without one the user is sent to the login
        // screen.
        if (AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse() != null) {
            ToggleFavoritesRequester requester = new ToggleFavoritesRequester(getContext());
            // The id and the JSON are captured now because the holder may be bound to another menu
            // before the response arrives.
            final int menuId = getMenuId();
            final JSONObject tappedMenu = getMenu();
            requester.favoriteMenu(menuId, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The server's is_favorite decides the stored state and the icon, overriding
                    // any icon a subclass drew ahead of the response.
                    // FavoriteRestaurantMenuFragment is told to add or remove the menu, and the
                    // whole list is redrawn through the event holder.
                    boolean isFav = response.optBoolean("is_favorite");
                    if(isFav){
                        getFavoriteHolder().put(menuId, 1);
                        FavoriteRestaurantMenuFragment.addFavoriteMenuItem(tappedMenu);
                    } else {
                        getFavoriteHolder().put(menuId, -1);
                        FavoriteRestaurantMenuFragment.removeMenuItemId(menuId);
                    }

                    onFavoriteChanged(isFav);
                    getOrderEventHolder().notifyDataSetChanged();
                }
            });
        } else {
            goToLogin();
        }
    }

    public void goToLogin(){
        getContext().startActivity(new Intent(getContext(), TesJorLoginActivity.class));
    }

    public boolean isLogin() {
        return AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse() != null;
    }
}
