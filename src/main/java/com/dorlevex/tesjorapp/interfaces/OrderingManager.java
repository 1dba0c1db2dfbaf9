/*
 * Keeps the client-side state of one order at one merchant: merchant details from the server, the
 * order header (check-in time, guest count, owner contact, pay mode, delivery address, comment),
 * the users taking part keyed by user id, and the order's line items stored as rows in a Realm
 * database. Each server call is built as a requester whose success listener writes the parsed
 * result into fields and then invokes a CallBack, so callers read the new state only from inside
 * that callback. getOrderingId creates the order on the server when none exists and then pushes
 * the header through modifyOrder. getOrderingDetail and onReceiveEvent rebuild users and items
 * from server payloads, while single item changes go through modifyRealmOrderItem. Most methods
 * cast the stored Context to BaseActivity or Activity, so it must be such an activity.
 */
package com.dorlevex.tesjorapp.interfaces;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.activities.TesJorLoginActivity;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.ProfileModel;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.SetMenuItemRealmObject;
import com.dorlevex.tesjorapp.model.requesters.CreateOrder;
import com.dorlevex.tesjorapp.model.requesters.GetMenuDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantDetailsRequester;
import com.dorlevex.tesjorapp.model.requesters.GetOrderDetail;
import com.dorlevex.tesjorapp.model.requesters.GetOrderingDetailRequest;
import com.dorlevex.tesjorapp.model.requesters.ModifyOrder;
import com.dorlevex.tesjorapp.model.user.TesjorUser;
import com.dorlevex.tesjorapp.orderutils.OrderItem;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;
import com.dorlevex.tesjorapp.orderutils.SetMenuChoiceRealm;
import com.dorlevex.tesjorapp.orderutils.SetOrderItem;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.Utils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance covers one merchant, and it is not bound to a server order until orderingId becomes
 * positive. A static instance is shared through newInstance and getInstance, and all item totals
 * are read straight from Realm rather than from fields.
 */
public class OrderingManager {
    /**
     * Together with merchantId, sent with merchant and menu detail requests; set by the
     * constructor and never derived from responses.
     */
    private int brandId;
    private int merchantId;
    /**
     * Zero means no server order yet, which is what isOrdering tests; it is set from the
     * create-order response or from the id passed to getOrderingDetail.
     */
    private int orderingId;
    /**
     * Filled from group_chat_id, both in order detail responses and in JOIN_ORDER events.
     */
    private int chatId;
    /**
     * True once the guest count counts as set by hand; getOrderingDetail sets it whenever
     * total_customer is above zero, and JOIN_ORDER handling only recomputes the guest count from
     * active users while it is false.
     */
    private boolean isOwnerEditedGuest;
    /**
     * Cast to BaseActivity to read login and profile data and to Activity to start the login
     * screen, so a plain application context fails those casts.
     */
    private Context context;
    /**
     * merchantData is the whole merchant response; orderingData is the create-order response,
     * handed back to callers when getOrderingId finds an order already exists.
     */
    private JSONObject merchantData, orderingData;
    /**
     * isAsap is sent to the server in modifyOrder and is refreshed from order detail and, for
     * non-owners, from MODIFY_ORDER events.
     */
    private boolean isFavorite, isPurchase, isOwner, isAsap;
    private String merchantName, merchantLogoUrl,merchantLogoThumbnail, merchantBannerUrl, merchantStateName;
    private JSONArray workingHours;
    private int duration;
    private LatLng location;
    /**
     * selectedTranTypeCd must be set before creating an order; it is sent with the create and
     * merchant requests, it picks the discounted-price key for menus, it is the key for the
     * minimum order, and the value POF turns on the service charge.
     */
    private String video360, selectedTranTypeCd, checkInDateTime;
    /**
     * JSON object keyed by transaction type code; getMinimumOrder reads minimum_order from the
     * entry for a code.
     */
    private JSONObject transactionTypes;
    /**
     * Keyed by the user id as a string, so ids read as strings from JSON payloads look users up
     * directly; users who left or were kicked stay here with status DEL, and only ACT users count
     * as joined.
     */
    private HashMap<String, TesjorUser> orderingUsers = new HashMap<>();
    /**
     * vatCam is the vat string followed by the vat_method string from the merchant response.
     */
    private String vatCam, selectedDayEEE;
    /**
     * Null whenever setDeliveryLocation is given an empty address.
     */
    private DeliverLocation deliverLocation;
    private OwnerProfile ownerProfile;
    /**
     * Optional listener; every notification checks it for null first.
     */
    private OnDataChanged onDataChanged;
    private String comment;
    private int guestNumber;
    private double vatPercent, serviceChargePercent;
    /**
     * Built by splitting brand_transaction_types on the pipe character.
     */
    private String[] brandTranTypesCds;
    /**
     * Single pay is the default until an order detail or MODIFY_ORDER event says otherwise.
     */
    private ModifyOrder.PayMode payMode = ModifyOrder.PayMode.SINGLE_PAY;

    /**
     * Cache of parsed menu details keyed by the menu id as a string; this class only ever adds to
     * it, so a menu is fetched at most once per instance unless the cached id differs from the
     * requested one.
     */
    private HashMap<String, MenuOrderingDataHolder> menuHolder = new HashMap<>();
    /**
     * Replaced by every newInstance call; getInstance returns it as is.
     */
    private static OrderingManager INSTANCE;
    private String urlShareMenu;
    /**
     * Mirrors is_done_ordering from the order detail response.
     */
    private boolean isDoneOrder = false;

    /**
     * Makes no network call; orderingId starts at zero, so the instance is not ordering and
     * isOwner reports true until an order is created or loaded.
     */
    public OrderingManager(Context context, int brandId, int merchantId) {
        this.brandId = brandId;
        this.merchantId = merchantId;
        this.context = context;
    }

    public void setDoneOrder(boolean b) {
        isDoneOrder = b;
    }

    public boolean isDoneOrder() {
        return isDoneOrder;
    }

    public String getMerchantLogoThumbnail() {
        return merchantLogoThumbnail;
    }

    /**
     * Replaces the shared instance with a fresh one, so users, merchant fields and the menu cache
     * of the previous instance are no longer reachable through getInstance; the Realm item rows
     * are left untouched here.
     */
    public static OrderingManager newInstance(Context context, int brandId, int merchantId) {
        INSTANCE = null;
        return INSTANCE = new OrderingManager(context, brandId, merchantId);
    }

    public ModifyOrder.PayMode getPayMode() {
        return payMode;
    }

    public void setPayMode(ModifyOrder.PayMode payMode) {
        this.payMode = payMode;
    }

    /**
     * Returns null until newInstance has been called at least once.
     */
    public static OrderingManager getInstance() {
        return INSTANCE;
    }

    public OnDataChanged getOnDataChanged() {
        return onDataChanged;
    }

    public void setOnDataChanged(OnDataChanged onDataChanged) {
        this.onDataChanged = onDataChanged;
    }

    /**
     * A class with empty bodies rather than an interface, so a listener overrides only the events
     * it cares about. onOrderingUserUpdate receives the count of ACT users, and onModified
     * receives null after every modifyRealmOrderItem call but the copied item itself in
     * checkReOrder.
     */
    public static class OnDataChanged {
        public void onOrderingUserUpdate(int userJoined) {
        }

        public void onCheckInDateChange(String checkINDate) {

        }

        public void onModified(OrderItem item) {

        }
    }

    public boolean isOwnerEditedGuest() {
        return isOwnerEditedGuest;
    }

    public void setOwnerEditedGuest(boolean ownerEdited) {
        this.isOwnerEditedGuest = ownerEdited;
    }

    /**
     * Cached result of one menu detail request. menuGroups maps each choice reference_id to an
     * object holding category_name, choice_name, menu_category_id and menu_group_id, which
     * MODIFY_ORDER handling uses to name the choices in set items.
     */
    private class MenuOrderingDataHolder {
        private String name, banner;
        private double unitPrice, discountPrice;
        private JSONObject menuGroups;

        public JSONObject getMenuGroups() {
            return menuGroups;
        }

        public void setMenuGroups(JSONObject menuGroups) {
            this.menuGroups = menuGroups;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }
    }

    public String getUrlShareMenu() {
        return urlShareMenu;
    }

    /**
     * Called with the cached holder, either at once on a cache hit or later from the request's
     * success listener.
     */
    private interface OnLoadMenuDone {
        void onDone(MenuOrderingDataHolder menuInfo);
    }

    /**
     * Any user counts as owner while no server order exists, whatever the isOwner field holds;
     * with orderingId zero this returns true, which also lets setOwnerProfile save the profile to
     * preferences before an order is created.
     */
    public boolean isOwner() {
        return !isOrdering() || isOwner;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getOrderingId() {
        return orderingId;
    }

    /**
     * Counts only users with status ACT; with three stored users of whom one is DEL, the result is
     * 2.
     */
    public int getOrderingUserNumber() {
        return getJoinOrderingUsers().size();
    }

    /**
     * Returns null when the id is not in the map.
     */
    public TesjorUser getUserById(int userId) {
        return orderingUsers.get(String.valueOf(userId));
    }

    public HashMap<String, TesjorUser> getOrderingUsers() {
        return orderingUsers;
    }

    /**
     * Builds a new map on each call holding only users whose status equals ACT, compared without
     * regard to case, so changes to the result do not touch orderingUsers.
     */
    public HashMap<String, TesjorUser> getJoinOrderingUsers() {
        HashMap<String, TesjorUser> tmpUser = new HashMap<>();
        for (TesjorUser user : orderingUsers.values()) {
            if (user.getStatus().equalsIgnoreCase("ACT")) {
                tmpUser.put(String.valueOf(user.getUserId()), user);
            }
        }
        return tmpUser;
    }

    public void removeUserById(int userId) {
        orderingUsers.remove(String.valueOf(userId));
    }

    /**
     * A user with an id already in the map replaces the earlier entry.
     */
    public void putNewUser(TesjorUser newUser) {
        this.orderingUsers.put(String.valueOf(newUser.getUserId()), newUser);
    }

    public void putAllNewUsers(List<TesjorUser> newUsers) {
        for (TesjorUser t : newUsers) {
            this.orderingUsers.put(String.valueOf(t.getUserId()), t);
        }
    }

    /**
     * Removes the listed users from the map entirely, unlike LEAVE_ORDER and KICK_ORDER events,
     * which keep them and set status DEL.
     */
    public void kickUsers(List<TesjorUser> newUsers) {
        for (TesjorUser t : newUsers) {
            this.orderingUsers.remove(String.valueOf(t.getUserId()));
        }
    }

    /**
     * Takes one of three paths. Without a login it starts the login activity with request code 201
     * and never calls callBack. With an existing order it calls callBack at once with
     * orderingData. Otherwise it creates the order, and because success chains into modifyOrder,
     * callBack then receives the modify-order response rather than the create-order response. A
     * create failure reaches callBack with a null response and the error.
     */
    public void getOrderingId(CallBack callBack) {
        if (((BaseActivity) getContext()).isLoggedIn()) {
            if (!isOrdering()) {
                // The modal dialog blocks input while the order is created and is dismissed by
                // both the error and the success listener.
                final ProgressDialog proDia = ProgressDialog.show(getContext(), "", "Loading...", true);
                proDia.show();
                CreateOrder fun = new CreateOrder(getContext());
                fun.setMerchantId(merchantId);
                fun.setTransactionTypeCd(selectedTranTypeCd);
                fun.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        proDia.dismiss();
                        if (callBack != null) {
                            callBack.onResponse(OrderingManager.this, null, error);
                        }
                    }
                }).execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        proDia.dismiss();
                        // Adds the signed-in user locally as an ACT member so the joined count
                        // includes the creator; if reading the user info throws
                        // NeedLoginException, the trace is printed and creation goes on without
                        // that local entry.
                        try {
                            LoginModel user = ((BaseActivity) context).getUserInfo();
                            TesjorUser newUser = new TesjorUser();
                            newUser.setProfilePhoto(user.getUserProfilePhoto());
                            newUser.setUserId(user.getUserId());
                            newUser.setStatus("ACT");
                            putNewUser(newUser);
                        } catch (AppSharedPreferences.NeedLoginException e) {
                            e.printStackTrace();
                        }

                        // orderingId must be stored before modifyOrder runs, because modifyOrder
                        // reads it for the request; setting isOwner here also makes isOwner() keep
                        // returning true now that isOrdering is true.
                        isOwner = true;
                        orderingData = response;
                        orderingId = response.optInt("order_id");
                        modifyOrder(callBack);
                    }
                });
            } else {
                if (callBack != null) {
                    callBack.onResponse(this, orderingData, null);
                }
            }
        } else {
            ((Activity) getContext()).startActivityForResult(new Intent(getContext(), TesJorLoginActivity.class), 201);
        }
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void setActivityForResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Cache lookup only, returning null on a miss.
     */
    private MenuOrderingDataHolder getMenuInfo(int menuId) {
        return menuHolder.get(String.valueOf(menuId));
    }

    /**
     * On a cache hit menuDone runs synchronously; on a miss the menu detail is requested with the
     * brand, menu, order and merchant ids, parsed, cached and then passed on. Only a success
     * listener is given here, so menuDone runs only after a successful response.
     */
    private void getMenuInfo(int menuId, final OnLoadMenuDone menuDone) {
        final MenuOrderingDataHolder result = getMenuInfo(menuId);
        if (result != null) {
            if (menuDone != null) {
                menuDone.onDone(result);
            }
        } else {
            GetMenuDetailRequest fn = new GetMenuDetailRequest(getContext());
            fn.setBrandsId(getBrandId());
            fn.setMenuID(menuId);
            fn.setOrderId(getOrderingId());
            fn.setMerchantId(getMerchantId());
            fn.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    MenuOrderingDataHolder result = new MenuOrderingDataHolder();
                    result.setBanner(JSONUtils.optJSONObject(response, "banner").optString("medium"));
                    // The discount price read depends on the transaction type selected when the
                    // menu is first fetched, and the cached holder keeps that price afterwards.
                    String disTypeKey = TransactionHelper.getDiscountedPriceKeyByTransactionCode(getSelectedTranTypeCd());
                    result.setDiscountPrice(response.optDouble(disTypeKey));
                    result.setUnitPrice(response.optDouble("original_price"));
                    result.setName(response.optString("name"));
                    JSONArray menuGroups = JSONUtils.optJSONArray(response, "menu_groups");
                    // Flattens groups, then categories, then choices into one object keyed by
                    // reference_id. For example group 5 with category 12 named Drinks holding
                    // choice Tea whose reference_id is 88 yields key 88 with category_name Drinks,
                    // choice_name Tea, menu_category_id 12 and menu_group_id 5. A later choice
                    // with the same reference_id overwrites an earlier one.
                    JSONObject menusOb = new JSONObject();
                    for (int i = 0; i < menuGroups.length(); i++) {
                        JSONArray gsTmp = menuGroups.optJSONObject(i).optJSONArray("menu_categories");
                        for (int j = 0; j < gsTmp.length(); j++) {
                            JSONObject cateTmp = gsTmp.optJSONObject(j);
                            JSONArray choTmp = JSONUtils.optJSONArray(cateTmp, "menu_choices");
                            for (int k = 0; k < choTmp.length(); k++) {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("category_name", cateTmp.optString("menu_category_name")).put("choice_name", choTmp.optJSONObject(k).optString("menu_choice_name")).put("menu_category_id", cateTmp.optInt("menu_category_id")).put("menu_group_id", menuGroups.optJSONObject(i).optInt("menu_group_id"));
                                    menusOb.put(choTmp.optJSONObject(k).optString("reference_id"), obj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    result.setMenuGroups(menusOb);
                    // The entry is keyed by the id in the response, not the requested menuId, and
                    // the re-read returns the same holder just stored; if the two ids differ,
                    // later lookups for the requested id miss and request again.
                    menuHolder.put(String.valueOf(response.optInt("id")), result);
                    result = getMenuInfo(response.optInt("id"));
                    if (menuDone != null) {
                        menuDone.onDone(result);
                    }
                }
            });
        }
    }

    public boolean isOrdering() {
        return orderingId > 0;
    }

    /**
     * Sums totalPrice over every stored item row, with no filter by order or user, and rounds the
     * sum to cents through Utils.
     */
    public double getTotalPrice() {
        return Utils.roundToCents(RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class).sum("totalPrice").doubleValue());
    }

    /**
     * Same as getTotalPrice but over totalDiscounted.
     */
    public double getTotalDiscountPrice() {
        return Utils.roundToCents(RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class).sum("totalDiscounted").doubleValue());
    }

    /**
     * Sums totalQty over every stored item row, without rounding.
     */
    public int getTotalQty() {
        return RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class).sum("totalQty").intValue();
    }

    /**
     * Filters rows whose orderingId field equals the given string before summing their quantities.
     */
    public int getItemTotalQty(String orderingId) {
        return RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class).equalTo("orderingId", orderingId).sum("totalQty").intValue();
    }

    /**
     * Like getItemTotalQty but also limited to rows ordered by the given user id.
     */
    public int getUserOrderItemTotalQty(int userId, String orderingId) {
        return RealmHelper.getRealm(getContext()).where(OrderItemRealmObject.class).equalTo("orderingId", orderingId).equalTo("orderByUserId", userId).sum("totalQty").intValue();
    }

    /**
     * An empty address clears the delivery location instead of storing one; the address must not
     * be null because isEmpty is called on it.
     */
    public void setDeliveryLocation(String address, double lat, double lng, String locationFull) {
        this.deliverLocation = !address.isEmpty() ? new DeliverLocation(address, lat, lng, locationFull) : null;
    }

    /**
     * The request carries the current order id, which is zero before an order exists, and the
     * selected transaction type. On success every merchant field below is overwritten before
     * callBack runs; on failure no field changes and callBack gets the error.
     */
    public void getMerchantDetails(final CallBack callBack) {
        GetMerchantDetailsRequester fn = new GetMerchantDetailsRequester(getContext());
        fn.setBrandId(this.brandId);
        fn.setMerchantID(this.merchantId);
        fn.setOrderId(getOrderingId());
        fn.setTransactionTypeCd(getSelectedTranTypeCd());
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callBack != null) {
                    callBack.onResponse(OrderingManager.this, null, error);
                }
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                merchantData = response;
                urlShareMenu = response.optString("link_menu");
                isFavorite = response.optBoolean("is_favorite");
                merchantName = response.optString("name");
                // Defaults to false when the key is missing.
                isPurchase = response.optBoolean("is_purchase", false);
                merchantLogoUrl = JSONUtils.optJSONObject(response, "logo").optString("medium");
                merchantLogoThumbnail = JSONUtils.optJSONObject(response, "logo").optString("thumbnail");
                merchantBannerUrl = JSONUtils.optJSONObject(response, "banner").optString("medium");
                merchantStateName = response.optString("state_name");
                // optDouble without a fallback yields NaN when the key is missing, and that NaN is
                // stored as is.
                vatPercent = response.optDouble("vat_percentage");
                serviceChargePercent = response.optDouble("service_charge_percentage");
                workingHours = JSONUtils.optJSONArray(response, "working_hours");
                // Falls back to 30 when the response has no duration.
                duration = response.optInt("duration", 30);
                vatCam = response.optString("vat") + response.optString("vat_method");
                // A missing coordinate becomes 0, so a response without coordinates gives the
                // point at 0, 0.
                location = new LatLng(response.optDouble("latitude", 0), response.optDouble("longitude", 0));
                video360 = response.optString("video360", "");
                transactionTypes = JSONUtils.optJSONObject(response, "transaction_types");
                // A value of a|b splits into the two codes a and b, while an empty string yields
                // an array holding one empty string.
                brandTranTypesCds = response.optString("brand_transaction_types").split("\\|");
                if (callBack != null) {
                    callBack.onResponse(OrderingManager.this, merchantData, null);
                }
            }
        });
    }

    /**
     * Does nothing, and never calls callBack, when orderId is not above zero. orderingId is set
     * before the request, so isOrdering turns true even if the request then fails. On success the
     * header fields, the owner flag, the user map and the item table are all rebuilt from the
     * response before callBack runs.
     */
    public void getOrderingDetail(int orderId, final CallBack callBack) {
        if (orderId > 0) {
            orderingId = orderId;
            GetOrderingDetailRequest fn = new GetOrderingDetailRequest(getContext());
            fn.setOrderId(orderId);
            fn.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callBack != null) {
                        callBack.onResponse(OrderingManager.this, null, error);
                    }
                }
            }).execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    setAsap(response.optBoolean("is_asap"));
                    JSONObject detail = response.optJSONObject("detail");
                    if (detail != null) {
                        setOwnerProfile(new OwnerProfile(
                                detail.optString("main_customer_firstname"),
                                detail.optString("main_customer_lastname"),
                                detail.optString("main_customer_email"),
                                detail.optString("main_customer_phonenumber")
                        ));

                        // Only the exact text single_pay selects single pay; any other value,
                        // including a missing one, selects group pay.
                        if (TextUtils.equals("single_pay", detail.optString("payment_mode"))) {
                            OrderingManager.this.setPayMode(ModifyOrder.PayMode.SINGLE_PAY);
                        } else {
                            OrderingManager.this.setPayMode(ModifyOrder.PayMode.GROUP_PAY);
                        }

                        OrderingManager.this.setCheckInDateTime(detail.optString("checkin_date"));
                        OrderingManager.this.setComment(detail.optString("special_instruction"));
                        OrderingManager.this.setGuestNumber(detail.optInt("total_customer"));
                        // A guest count above zero marks the guest number as set by hand, which
                        // stops JOIN_ORDER handling from overwriting it with the active user
                        // count.
                        OrderingManager.this.setOwnerEditedGuest(OrderingManager.this.getGuestNumber() > 0);
                        String addName = detail.optString("delivery_street_address");
                        // The stored address may hold a short part and a rest joined by a pipe;
                        // the text before the first pipe becomes the address and the whole string
                        // becomes locationFull. For example 12 Main St|Floor 3 gives address 12
                        // Main St.
                        if (addName.contains("|")) {
                            addName = addName.split("\\|")[0];
                        }
                        OrderingManager.this.setDeliveryLocation(addName, detail.optDouble("delivery_fix_latitude", 0.0), detail.optDouble("delivery_fix_longitude", 0.0), detail.optString("delivery_street_address"));
                    }
                    // Ownership comes from comparing created_by with the signed-in user's id, so a
                    // user who opens someone else's order is not the owner.
                    isOwner = (response.optInt("created_by") == ((BaseActivity) context).getTesjorUserId());
                    chatId = response.optInt("group_chat_id");
                    setDoneOrder(response.optBoolean("is_done_ordering"));
                    JSONArray users = JSONUtils.optJSONArray(response, "users");
                    // The map is cleared before rebuilding, so users missing from the response
                    // drop out entirely rather than being marked DEL.
                    OrderingManager.this.getOrderingUsers().clear();
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.optJSONObject(i);
                        TesjorUser tUser = new TesjorUser();
                        tUser.setUserId(user.optInt("user_id"));
                        // The full name is split on single spaces: the first word becomes the
                        // first name, the second word the last name, and any further words are
                        // dropped, so A B C gives first name A and last name B.
                        String[] fullName = user.optString("full_name").split(" ");
                        tUser.setFirstName(fullName[0]);
                        tUser.setLastName(fullName.length > 1 ? fullName[1] : "");
                        tUser.setProfilePhoto(user.optString("file_name"));
                        tUser.setStatus(user.optString("status_cd"));
                        putNewUser(tUser);
                    }
                    // Listeners hear about the new user count before the item rows are rebuilt
                    // below.
                    if (OrderingManager.this.getOnDataChanged() != null) {
                        OrderingManager.this.getOnDataChanged().onOrderingUserUpdate(getOrderingUserNumber());
                    }

                    /**
                     * set orderItems
                     */
                    JSONArray items = JSONUtils.optJSONArray(response, "menus");
                    // Every stored item row is deleted in its own transaction before the response
                    // items are inserted, so the table holds only this order's items afterwards.
                    Realm realm = RealmHelper.getRealm(OrderingManager.this.getContext());
                    realm.beginTransaction();
                    realm.where(OrderItemRealmObject.class).findAll().deleteAllFromRealm();
                    realm.commitTransaction();
                    realm.close();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject itemJ = items.optJSONObject(i);
                        // Each item is linked to its user through the map just rebuilt, matched by
                        // user_id read as a string.
                        TesjorUser tUser = orderingUsers.get(itemJ.optString("user_id"));
                        String userProfile = tUser.getProfilePhoto();
                        JSONArray choices = JSONUtils.optJSONArray(itemJ, "choices");
                        OrderItem itemTmp;
                        // Items with choices become set items; their quantity is set separately
                        // and each choice is added with its category, group, reference and
                        // quantity from the response.
                        if (choices.length() > 0) {
                            itemTmp = new SetOrderItem(tUser.getFirstName(), userProfile, itemJ.optInt("user_id"), itemJ.optInt("id"), itemJ.optString("meal_time_cd"));
                            itemTmp.setUserId(itemJ.optInt("user_id"));
                            itemTmp.setQty(itemJ.optInt("qty"));
                            for (int j = 0; j < choices.length(); j++) {
                                JSONObject choice = choices.optJSONObject(j);
                                ((SetOrderItem) itemTmp).modifyChoice(choice.optString("menu_category_name"), choice.optString("menu_name"), choice.optInt("menu_group_id"), choice.optInt("menu_category_id"), choice.optString("reference_type"), choice.optInt("reference_id"), choice.optInt("qty"));
                            }
                        } else {
                            itemTmp = new OrderItem(tUser.getFirstName(), userProfile, itemJ.optInt("user_id"), itemJ.optInt("id"), itemJ.optInt("qty"), itemJ.optString("meal_time_cd"));
                        }
                        itemTmp.setBannerUrl(itemJ.optString("banner"));
                        itemTmp.setDiscountedPrice(itemJ.optDouble("discount_price"));
                        itemTmp.setName(itemJ.optString("name"));
                        itemTmp.setOriginalPrice(itemJ.optDouble("unit_price"));
                        itemTmp.setSpecialInstruction(itemJ.optString("special_instruction"));
                        // Override mode sets the quantity instead of adding to it, so if two
                        // response items map to the same primary key, the later one's quantity
                        // wins.
                        modifyRealmOrderItem(itemTmp, true);
                    }
                    if (callBack != null) {
                        callBack.onResponse(OrderingManager.this, response, null);
                    }
                }
            });
        }
    }

    /**
     * Copies the items of an earlier order into the current order, creating the order first if
     * needed. Once the order exists, all local items are cleared, and each copied item is
     * attributed to the signed-in user. Nothing happens when referenceOrderId is not above zero.
     */
    public void checkReOrder(int referenceOrderId, final CallBack callBack) {
        if (referenceOrderId > 0) {
            // The earlier order's detail is fetched first; getOrderingId then runs inside its
            // success listener, and items are copied only after the current order exists. Only a
            // success listener is given, so callBack is not called if this fetch fails.
            GetOrderDetail fn = new GetOrderDetail(getContext());
            fn.setOrderId(referenceOrderId);
            fn.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    getOrderingId(new CallBack() {
                        @Override
                        public void onResponse(OrderingManager manager, JSONObject respon, Exception error) {
                            // A failure to create or reach the current order is forwarded, and the
                            // stored items are left as they were.
                            if (error != null) {
                                if (callBack != null) {
                                    callBack.onResponse(OrderingManager.this, null, error);
                                }
                                return;
                            }
                            try {
                                // toString with an indent can throw JSONException, which jumps to
                                // the catch below before the item table is cleared, so nothing is
                                // copied in that case.
                                Log.d("checkReOrder", response.toString(1));
                                JSONArray items = JSONUtils.optJSONArray(response, "menus");

                                // The table is emptied before copying, so the re-order replaces
                                // rather than merges with any items already stored.
                                Realm realm = RealmHelper.getRealm(getContext());
                                realm.beginTransaction();
                                realm.where(OrderItemRealmObject.class).findAll().deleteAllFromRealm();
                                realm.commitTransaction();
                                realm.close();

                                LoginModel user = null;
                                try {
                                    user = ((BaseActivity) context).getUserInfo();
                                } catch (AppSharedPreferences.NeedLoginException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject itemJ = items.optJSONObject(i);
                                    String userProfile = user.getUserProfilePhoto();
                                    JSONArray choices = JSONUtils.optJSONArray(itemJ, "choices");
                                    OrderItem itemTmp;
                                    if (choices.length() > 0) {
                                        // Unlike getOrderingDetail, each copied item takes the
                                        // signed-in user's id, first name and photo, whoever
                                        // ordered it in the earlier order.
                                        itemTmp = new SetOrderItem(user.getProfile().getFirstName(), userProfile, user.getUserId(), itemJ.optInt("id"), itemJ.optString("meal_time_cd"));
                                        itemTmp.setUserId(user.getUserId());
                                        itemTmp.setQty(itemJ.optInt("qty"));
                                        for (int j = 0; j < choices.length(); j++) {
                                            JSONObject choice = choices.optJSONObject(j);
                                            ((SetOrderItem) itemTmp).modifyChoice(choice.optString("menu_category_name"), choice.optString("menu_name"), choice.optInt("menu_group_id"), choice.optInt("menu_category_id"), choice.optString("reference_type"), choice.optInt("reference_id"), choice.optInt("qty"));
                                        }
                                    } else {
                                        itemTmp = new OrderItem(user.getProfile().getFirstName(), userProfile, user.getUserId(), itemJ.optInt("id"), itemJ.optInt("qty"), itemJ.optString("meal_time_cd"));
                                    }
                                    itemTmp.setBannerUrl(itemJ.optString("banner"));
                                    itemTmp.setDiscountedPrice(itemJ.optDouble("discount_price"));
                                    itemTmp.setName(itemJ.optString("name"));
                                    itemTmp.setOriginalPrice(itemJ.optDouble("unit_price"));
                                    itemTmp.setSpecialInstruction(itemJ.optString("special_instruction"));
                                    // Quantities are set rather than added, after which listeners
                                    // get the copied item itself in addition to the null notice
                                    // sent by modifyRealmOrderItem.
                                    modifyRealmOrderItem(itemTmp, true);
                                    if (getOnDataChanged() != null) {
                                        getOnDataChanged().onModified(itemTmp);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // callBack receives the response passed on from getOrderingId, which
                            // is the order data or the modify-order response, not the earlier
                            // order's detail.
                            if (callBack != null) {
                                callBack.onResponse(OrderingManager.this, respon, null);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Finds the stored row by the item's primary key. In add mode the item's quantity is a change:
     * with a stored 2, a qty of 1 gives 3 and a qty of -2 gives 0, which deletes the row. In
     * override mode a positive qty replaces the stored one and zero or less deletes the row. A
     * missing row is created only for a positive qty. Updates change only quantity and special
     * instruction, never name or prices. Every branch closes the Realm, and onModified(null) fires
     * even when nothing changed.
     */
    public void modifyRealmOrderItem(OrderItem item, boolean isOverrideQty) {
        Realm realm = RealmHelper.getRealm(getContext());
        //calculate order qty
        int orderQty = item.getQty();
        //get orderItem info by primary key
        String primaryKey = item.getPrimaryKey();
        //update to realm
        OrderItemRealmObject tmpOrder = realm.where(OrderItemRealmObject.class).equalTo("primaryKey", primaryKey).findFirst();
        Log.d("primaryKey", primaryKey);
        if (tmpOrder != null) {
            realm.beginTransaction();
            if (!isOverrideQty) {
                // Any result below 1 deletes the row, so a decrement can never leave a zero or
                // negative quantity stored.
                if ((tmpOrder.getTotalQty() + orderQty) < 1) {
                    tmpOrder.deleteFromRealm();
                } else {
                    tmpOrder.setSpecialInstruction(item.getSpecialInstruction());
                    tmpOrder.setTotalQty(tmpOrder.getTotalQty() + orderQty);
                }
            } else {
                if (orderQty > 0) {
                    tmpOrder.setTotalQty(orderQty);
                    tmpOrder.setSpecialInstruction(item.getSpecialInstruction());
                } else {
                    tmpOrder.deleteFromRealm();
                }
            }
            realm.commitTransaction();
            realm.close();
        } else if (orderQty > 0) {
            OrderItemRealmObject tmpOrder2 = new OrderItemRealmObject();
            tmpOrder2.setPrimaryKey(primaryKey);
            tmpOrder2.setBannerUrl(item.getBannerUrl());
            tmpOrder2.setOriginalPrice(item.getOriginalPrice());
            tmpOrder2.setDiscountedPrice(item.getDiscountedPrice());
            tmpOrder2.setSpecialInstruction(item.getSpecialInstruction());
            tmpOrder2.setName(item.getName());
            tmpOrder2.setReferenceId(item.getMenuId());
            tmpOrder2.setMealTimeCd(item.getMealTimeCd());
            tmpOrder2.setOrderByUserId(item.getUserId());
            tmpOrder2.setOrderUserProfile(item.getUserProfile());
            tmpOrder2.setUserName(item.getUserName());
            tmpOrder2.setTotalQty(orderQty);
            if (item instanceof SetOrderItem) {
                HashMap<String, JSONObject> choices = ((SetOrderItem) item).getChoices();
                RealmList<SetMenuChoiceRealm> list = new RealmList<>();
                for (JSONObject tmpJob : choices.values()) {
                    SetMenuChoiceRealm tmp = new Gson().fromJson(tmpJob.toString(), SetMenuChoiceRealm.class);
                    list.add(tmp);
                }
                tmpOrder2.setChoices(list);
            }
            realm.beginTransaction();
            // copyToRealmOrUpdate writes by primary key, so a row with the same key is overwritten
            // rather than duplicated.
            realm.copyToRealmOrUpdate(tmpOrder2);
            realm.commitTransaction();
            realm.close();
        } else {
            realm.close();
        }
        if (getOnDataChanged() != null) {
            getOnDataChanged().onModified(null);
        }
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public JSONObject getMerchantData() {
        return merchantData;
    }

    public void setMerchantData(JSONObject merchantData) {
        this.merchantData = merchantData;
    }

    public JSONObject getOrderingData() {
        return orderingData;
    }

    public void setOrderingData(JSONObject orderingData) {
        this.orderingData = orderingData;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMerchantLogoUrl() {
        return merchantLogoUrl;
    }

    public void setMerchantLogoUrl(String merchantLogoUrl) {
        this.merchantLogoUrl = merchantLogoUrl;
    }

    public String getMerchantBannerUrl() {
        return merchantBannerUrl;
    }

    public void setMerchantBannerUrl(String merchantBannerUrl) {
        this.merchantBannerUrl = merchantBannerUrl;
    }

    public String getMerchantStateName() {
        return merchantStateName;
    }

    public void setMerchantStateName(String merchantStateName) {
        this.merchantStateName = merchantStateName;
    }

    public JSONArray getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(JSONArray workingHours) {
        this.workingHours = workingHours;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getVideo360() {
        return video360;
    }

    public void setVideo360(String video360) {
        this.video360 = video360;
    }

    public String getSelectedTranTypeCd() {
        return selectedTranTypeCd;
    }

    public void setSelectedTranTypeCd(String selectedTranTypeCd) {
        this.selectedTranTypeCd = selectedTranTypeCd;
    }

    public String getCheckInDateTime() {
        return checkInDateTime;
    }

    public void setCheckInDateTime(String checkInDateTime) {
        this.checkInDateTime = checkInDateTime;
    }

    public JSONObject getTransactionTypes() {
        return transactionTypes;
    }

    public void setTransactionTypes(JSONObject transactionTypes) {
        this.transactionTypes = transactionTypes;
    }

    public int getGuestNumber() {
        return guestNumber;
    }

    public void setGuestNumber(int guestNumber) {
        this.guestNumber = guestNumber;
    }

    public double getVatPercent() {
        return vatPercent;
    }

    public void setVatPercent(double vatPercent) {
        this.vatPercent = vatPercent;
    }

    public boolean isAsap() {
        return isAsap;
    }

    public void setAsap(boolean asap) {
        isAsap = asap;
    }

    public String getVatCam() {
        return vatCam;
    }

    public void setVatCam(String vatCam) {
        this.vatCam = vatCam;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public DeliverLocation getDeliverLocation() {
        return deliverLocation;
    }

    public void setDeliverLocation(DeliverLocation deliverLocation) {
        this.deliverLocation = deliverLocation;
    }

    /**
     * A profile saved in shared preferences wins over the in-memory one on every call. Without it,
     * the profile is built once from the signed-in user's profile and login data and kept; if that
     * read throws NeedLoginException the result stays null.
     */
    public OwnerProfile getOwnerProfile() {
        if (AppSharedPreferences.getConstant(getContext()).getPlaceOrderInfo() != null) {
            return AppSharedPreferences.getConstant(getContext()).getPlaceOrderInfo();
        }
        if (ownerProfile == null) {
            try {
                ProfileModel profile = ((BaseActivity) getContext()).getProfile();
                LoginModel userInfo = ((BaseActivity) getContext()).getUserInfo();
                setOwnerProfile(new OwnerProfile(profile.getFirstName(), profile.getLastName(), userInfo.getEmail(), userInfo.getPhoneNumber()));
            } catch (AppSharedPreferences.NeedLoginException e) {
                e.printStackTrace();
            }
        }
        return ownerProfile;
    }

    /**
     * Saves the profile to shared preferences as Gson JSON only when isOwner() is true, which
     * includes the time before any order exists; for non-owners it is kept in memory only.
     */
    public void setOwnerProfile(OwnerProfile ownerProfile) {
        this.ownerProfile = ownerProfile;
        if (OrderingManager.this.isOwner()) {
            AppSharedPreferences.getConstant(getContext()).setPlaceOrderInfo(new Gson().toJson(ownerProfile));
        }
    }

    /**
     * Reads minimum_order from the transaction type entry for the given code; org.json's optDouble
     * gives NaN when the key is absent.
     */
    public double getMinimumOrder(String transactionTypeCd) {
        return JSONUtils.optJSONObject(getTransactionTypes(), transactionTypeCd).optDouble("minimum_order");
    }

    /**
     * Same as the overload, using the currently selected transaction type.
     */
    public double getMinimumOrder() {
        return JSONUtils.optJSONObject(getTransactionTypes(), getSelectedTranTypeCd()).optDouble("minimum_order");
    }

    /**
     * Looks the name up in Realm and falls back to the id as text, so an unknown id 42 gives 42.
     */
    public String getSetMenuItemName(int setMenuItemId) {
        SetMenuItemRealmObject tmp = RealmHelper.getRealm(getContext()).where(SetMenuItemRealmObject.class).equalTo("id", setMenuItemId).findFirst();
        return tmp != null ? tmp.getName() : String.valueOf(setMenuItemId);
    }

    public String[] getBrandTranTypesCds() {
        return brandTranTypesCds;
    }

    /**
     * The service charge applies only when the selected transaction type is POF; for any other
     * type, or none, this returns 0.
     */
    public double getServiceChargePercent() {
        return TextUtils.equals(getSelectedTranTypeCd(), "POF") ? serviceChargePercent : 0;
    }

    /**
     * Gson serializes this in setOwnerProfile, so its field names are the keys of the JSON saved
     * in preferences.
     */
    public static class OwnerProfile {
        String firstName;
        String lastName;
        String email;
        String phone;

        public OwnerProfile(String firstName, String lastName, String email, String phone) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.phone = phone;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * An inner class, so creating one needs an enclosing manager. address holds the short part
     * before any pipe, and locationFull the whole stored address string.
     */
    public class DeliverLocation {
        String address, locationFull;
        double lat, lng;

        public DeliverLocation(String address, double lat, double lng, String locationFull) {
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.locationFull = locationFull;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getLocationFull() {
            return locationFull;
        }

        public void setLocationFull(String locationFull) {
            this.locationFull = locationFull;
        }
    }

    /**
     * Failure paths pass a null response with the error; success paths pass a null error.
     */
    public interface CallBack {
        void onResponse(OrderingManager manager, JSONObject response, Exception error);
    }

    /**
     * Shows a message that cannot be dismissed by back or outside taps, so the user has to press
     * OK, whose listener does nothing beyond the dialog closing.
     */
    public static void showPermission(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.group_order_not_allow_mag)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create()
                .show();
    }

    public String getSelectedDayEEE() {
        return selectedDayEEE;
    }

    public void setSelectedDayEEE(String selectedDayEEE) {
        this.selectedDayEEE = selectedDayEEE;
    }

    /**
     * Dispatches server events by name. MODIFY_ORDER, JOIN_ORDER and REJECT_ORDER match
     * case-sensitively and only when data id equals the current orderingId; LEAVE_ORDER and
     * KICK_ORDER match without regard to case and check the id inside.
     */
    public void onReceiveEvent(String eventName, JSONObject data) {
        if (TextUtils.equals("MODIFY_ORDER", eventName) && getOrderingId() == data.optInt("id")) {
            JSONObject detail = data.optJSONObject("detail");
            if (detail != null) {
                // The header fields are overwritten from the event detail in the same way
                // getOrderingDetail fills them, including splitting the address on its first pipe.
                setGuestNumber( detail.optInt("total_customer"));
                setOwnerProfile(new OrderingManager.OwnerProfile(
                        detail.optString("main_customer_firstname"),
                        detail.optString("main_customer_lastname"),
                        detail.optString("main_customer_email"),
                        detail.optString("main_customer_phonenumber")
                ));

                if (TextUtils.equals("single_pay", detail.optString("payment_mode"))) {
                    setPayMode(ModifyOrder.PayMode.SINGLE_PAY);
                } else {
                    setPayMode(ModifyOrder.PayMode.GROUP_PAY);
                }

                setComment(detail.optString("special_instruction"));
                String addName = detail.optString("delivery_street_address");
                if (addName.contains("|")) {
                    addName = addName.split("\\|")[0];
                }
                setDeliveryLocation(addName, detail.optDouble("delivery_fix_latitude", 0.0), detail.optDouble("delivery_fix_longitude", 0.0), detail.optString("delivery_street_address"));
            }

            /**
             * update order item
             */
            final JSONObject manu = data.optJSONObject("menu");
            if (manu != null) {
                getMenuInfo(manu.optInt("id"), new OnLoadMenuDone() {
                    @Override
                    public void onDone(MenuOrderingDataHolder menuInfo) {
                        JSONObject menu = JSONUtils.optJSONObject(data, "menu");
                        // The item's user must already be in orderingUsers under its user_id
                        // string.
                        TesjorUser tUser = orderingUsers.get(menu.optString("user_id"));
                        String userProfile = tUser.getProfilePhoto();
                        JSONArray choices = JSONUtils.optJSONArray(menu, "choices");
                        OrderItem itemTmp;
                        if (choices.length() > 0) {
                            itemTmp = new SetOrderItem(tUser.getFirstName(), userProfile, menu.optInt("user_id"), menu.optInt("id"), menu.optString("meal_time_cd"));
                            itemTmp.setUserId(menu.optInt("user_id"));
                            itemTmp.setQty(menu.optInt("qty"));
                            for (int j = 0; j < choices.length(); j++) {
                                JSONObject choice = choices.optJSONObject(j);
                                // Category and choice names come from the cached menu groups
                                // matched by reference_id, since the event carries only the
                                // reference and its quantity.
                                JSONObject choice2 = JSONUtils.optJSONObject(menuInfo.getMenuGroups(), choice.optString("reference_id"));
                                ((SetOrderItem) itemTmp).modifyChoice(choice2.optString("category_name"), choice2.optString("choice_name"), choice2.optInt("menu_group_id"), choice2.optInt("menu_category_id"), choice.optString("reference_type"), choice.optInt("reference_id"), choice.optInt("qty"));
                            }
                        } else {
                            itemTmp = new OrderItem(tUser.getFirstName(), userProfile, menu.optInt("user_id"), menu.optInt("id"), menu.optInt("qty"), menu.optString("meal_time_cd"));
                        }
                        itemTmp.setSpecialInstruction(menu.optString("special_instruction"));
                        // Banner, name and prices come from the cached menu details rather than
                        // from the event.
                        itemTmp.setBannerUrl(menuInfo.getBanner());
                        itemTmp.setDiscountedPrice(menuInfo.getDiscountPrice());
                        itemTmp.setName(menuInfo.getName());
                        itemTmp.setOriginalPrice(menuInfo.getUnitPrice());

                        // Override mode makes the event's quantity the stored quantity, and zero
                        // deletes the row.
                        modifyRealmOrderItem(itemTmp, true);
                    }
                });
            }
            //update checkinDateTime
            if (!isOwner()) {
                String newCheckindate = JSONUtils.optJSONObject(data, "detail").optString("checkin_date");
                if (!TextUtils.isEmpty(newCheckindate) && !TextUtils.equals(getCheckInDateTime(), newCheckindate)) {
                    setCheckInDateTime(newCheckindate);
                    setAsap(data.optBoolean("is_asap"));
                    if (getOnDataChanged() != null) {
                        getOnDataChanged().onCheckInDateChange(getCheckInDateTime());
                    }
                }
            }
        } else if (TextUtils.equals("JOIN_ORDER", eventName) && getOrderingId() == data.optInt("id")) {
            setChatId(data.optInt("group_chat_id"));
            // Captured before the reload because getOrderingDetail recomputes both ownership and
            // the hand-set guest flag from the response.
            final boolean followUsers = isOwner() && !isOwnerEditedGuest();
            getOrderingDetail(getOrderingId(), new CallBack() {
                @Override
                public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                    if (error == null && followUsers) {
                        // Once the reload finishes, an owner who never set the guest count gets it
                        // set to the active user count, for example 3, and the header is pushed to
                        // the server.
                        setGuestNumber(getOrderingUserNumber());
                        modifyOrder(null);
                    }
                }
            });
            // Fires at once with the count from before the reload, and getOrderingDetail sends a
            // second update once the new user list is in.
            if (OrderingManager.this.getOnDataChanged() != null) {
                OrderingManager.this.getOnDataChanged().onOrderingUserUpdate(getOrderingUserNumber());
            }

        } else if (TextUtils.equals("REJECT_ORDER", eventName) && getOrderingId() == data.optInt("id")) {
            // A rejecting user is removed entirely instead of being marked DEL.
            if (orderingUsers.get(data.optString("user_id")) != null) {
                orderingUsers.remove(data.optString("user_id"));
            }

        } else if (eventName.equalsIgnoreCase("LEAVE_ORDER") || eventName.equalsIgnoreCase("KICK_ORDER")) {
            if (data.optInt("id") == getOrderingId()) {
                if (orderingUsers.get(data.optString("user_id")) != null) {
                    // The user is kept but marked DEL, which drops them from the active count used
                    // by getOrderingUserNumber.
                    orderingUsers.get(data.optString("user_id")).setStatus("DEL");
                }
                if (OrderingManager.this.getOnDataChanged() != null) {
                    OrderingManager.this.getOnDataChanged().onOrderingUserUpdate(getOrderingUserNumber());
                }
                // After a kick the whole order is reloaded, which also rebuilds the item rows, and
                // listeners then get onModified(null) whether or not the reload succeeded.
                if (eventName.equalsIgnoreCase("KICK_ORDER")) {
                    getOrderingDetail(getOrderingId(), new CallBack() {
                        @Override
                        public void onResponse(OrderingManager manager, JSONObject response, Exception error) {
                            if (getOnDataChanged() != null) {
                                getOnDataChanged().onModified(null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the current header fields for orderingId, so the order id and any fields to change
     * must be set first; the contact details come from getOwnerProfile, which may take them from
     * shared preferences. The result or error is forwarded to callback when one is given.
     */
    public void modifyOrder(final CallBack callback) {
        ModifyOrder fn = new ModifyOrder(getContext());
        fn.setOrderId(getOrderingId());
        OwnerProfile owner = getOwnerProfile();
        fn.setDetail(
                getCheckInDateTime(),
                getGuestNumber(),
                owner.getFirstName(),
                owner.getLastName(),
                owner.getEmail(),
                owner.getPhone(),
                getComment(),
                getPayMode(),
                isAsap()
        );

        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onResponse(OrderingManager.this, null, error);
                }
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onResponse(OrderingManager.this, response, null);
                }
            }
        });
    }
}
