/*
 * Holds one menu item as mapped from JSON by Gson. It carries the item's merchant, names and text,
 * category, meal-time and cooking-preference codes, today's order count, a banner, and a list of
 * MenuPriceModel entries, one per priced size. Two fields, subTotalPrice and subTotalItem, carry
 * no Gson annotations, and nothing here computes them; their values come through their setters.
 * Each accessor reads or writes a single field and derives nothing.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MenuModel {

    /**
     * The boxed Integer fields (id, merchantId, totalOrderToday) stay null when the JSON omits
     * their key, so unboxing them unchecked throws a NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("merchant_id")
    @Expose
    private Integer merchantId;
    @SerializedName("menu_name")
    @Expose
    private String menuName;
    @SerializedName("ingredient")
    @Expose
    private String ingredient;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("list_menu_category_cd")
    @Expose
    private String listMenuCategoryCd;
    @SerializedName("list_meal_time_cd")
    @Expose
    private String listMealTimeCd;
    @SerializedName("cooking_preference_cd")
    @Expose
    private String cookingPreferenceCd;
    @SerializedName("total_order_today")
    @Expose
    private Integer totalOrderToday;
    /**
     * These primitive ints read as 0 when their key is absent, which cannot be told apart from an
     * explicit zero in the JSON.
     */
    @SerializedName("product_id")
    @Expose
    private int productId;
    @SerializedName("promotion_detail_id")
    @Expose
    private int promotionDetailId;
    @SerializedName("item_reference_id")
    @Expose
    private int itemReferenceId;
    private double subTotalPrice;
    private int subTotalItem;

    /**
     * Starts as an empty list, so a JSON without menu_price still gives a non-null getMenuPrice.
     * setMenuPrice can replace it with null.
     */
    @SerializedName("menu_price")
    @Expose
    private List<MenuPriceModel> menuPrice = new ArrayList<>();

    @SerializedName("banner")
    @Expose
    private BannerModel banner;

    public String getCookingPreferenceCd() {
        return cookingPreferenceCd;
    }

    public void setCookingPreferenceCd(String cookingPreferenceCd) {
        this.cookingPreferenceCd = cookingPreferenceCd;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getPromotionDetailId() {
        return promotionDetailId;
    }

    public void setPromotionDetailId(int promotionDetailId) {
        this.promotionDetailId = promotionDetailId;
    }

    public int getItemReferenceId() {
        return itemReferenceId;
    }

    public void setItemReferenceId(int itemReferenceId) {
        this.itemReferenceId = itemReferenceId;
    }

    public double getSubTotalPrice() {
        return subTotalPrice;
    }

    public void setSubTotalPrice(double subTotalPrice) {
        this.subTotalPrice = subTotalPrice;
    }

    public int getSubTotalItem() {
        return subTotalItem;
    }

    public void setSubTotalItem(int subTotalItem) {
        this.subTotalItem = subTotalItem;
    }

    /**
     * Gson can build instances through this no-arg constructor, which keeps the menuPrice
     * initializer in effect.
     */
    public MenuModel(){

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getListMenuCategoryCd() {
        return listMenuCategoryCd;
    }

    public void setListMenuCategoryCd(String listMenuCategoryCd) {
        this.listMenuCategoryCd = listMenuCategoryCd;
    }

    public String getListMealTimeCd() {
        return listMealTimeCd;
    }

    public void setListMealTimeCd(String listMealTimeCd) {
        this.listMealTimeCd = listMealTimeCd;
    }

    public Integer getTotalOrderToday() {
        return totalOrderToday;
    }

    public void setTotalOrderToday(Integer totalOrderToday) {
        this.totalOrderToday = totalOrderToday;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this menu.
     */
    public List<MenuPriceModel> getMenuPrice() {
        return menuPrice;
    }

    public void setMenuPrice(List<MenuPriceModel> menuPrice) {
        this.menuPrice = menuPrice;
    }

    public BannerModel getBanner() {
        return banner;
    }

    public void setBanner(BannerModel banner) {
        this.banner = banner;
    }
}
