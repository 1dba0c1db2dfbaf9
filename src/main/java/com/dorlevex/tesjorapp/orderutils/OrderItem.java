/*
 * Holds one menu line of a pending order: who ordered it, which menu item, how many and for which
 * meal time. It carries a key that ties a user to a menu item. toJSONObject serialises only the
 * fields the order payload needs. Prices, name and banner are kept for display and never
 * serialised. SetOrderItem extends it with per-choice quantities and replaces the key and the
 * JSON.
 */
package com.dorlevex.tesjorapp.orderutils;

import org.json.JSONObject;

public class OrderItem {

    private String userProfile, userName, mealTimeCd,name,bannerUrl;
    private int userId, menuId, qty;
    /**
     * Public, but also read through getSpecialInstruction, which toJSONObject uses. A subclass
     * override of the getter therefore wins over the field.
     */
    public String specialInstruction;
    private double discountedPrice,originalPrice;

    /**
     * Name, banner, instruction and both prices are not set here. They stay null or 0.0 until
     * their setters run.
     */
    public OrderItem(String orderUserName,String orderUserProfile, int orderByUserId, int menuId, int qty, String mealTimeCd) {
        this.userProfile = orderUserProfile;
        this.userName = orderUserName;
        this.userId = orderByUserId;
        this.menuId = menuId;
        this.qty = qty;
        this.mealTimeCd = mealTimeCd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMealTimeCd() {
        return mealTimeCd;
    }

    public void setMealTimeCd(String mealTimeCd) {
        this.mealTimeCd = mealTimeCd;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * Joins user and menu ids with "@", so user 7 ordering menu 12 gives "7@12".
     * OrderItemRealmObject.setPrimaryKey later takes the part after the "@" as its ordering id.
     */
    public String getPrimaryKey(){
        return String.valueOf(this.userId+"@"+this.menuId);
    }

    /**
     * Only menu_id, qty, meal_time_cd and special_instruction are sent; the user and price fields
     * stay local. An exception from put is swallowed, so the caller may get an object holding only
     * the keys added before it.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("menu_id",getMenuId())
                    .put("qty",getQty())
                    .put("meal_time_cd",getMealTimeCd())
                    .put("special_instruction",getSpecialInstruction());
        }catch (Exception ignored){

        }
        return jsonObject;
    }

    public String getSpecialInstruction() {
        return specialInstruction;
    }

    public void setSpecialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
