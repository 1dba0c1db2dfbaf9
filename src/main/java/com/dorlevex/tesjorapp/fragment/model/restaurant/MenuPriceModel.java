/*
 * Describes one priced size of a menu item as read from JSON by Gson. It holds a size code, a base
 * price, a currency code, a status, a default flag, and promotion data: a promotion price plus
 * separate discounted prices for dine-in/takeout and for delivery. Every numeric and boolean field
 * is primitive, so an absent key reads as 0, 0.0 or false rather than null. Only getMenuSizeCd
 * substitutes a value for null; the other String getters return whatever was stored.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuPriceModel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("menu_size_cd")
    @Expose
    private String menuSizeCd;
    /**
     * All prices are held as double and nothing here rounds them, so sums of several prices can
     * carry binary rounding error.
     */
    @SerializedName("price")
    @Expose
    private double price;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("menu_id")
    @Expose
    private int menuId;
    @SerializedName("is_default")
    @Expose
    private boolean isDefault;
    @SerializedName("default_currency_cd")
    @Expose
    private String defaultCurrencyCd;
    @SerializedName("product_id")
    @Expose
    private int productId;
    @SerializedName("status_cd")
    @Expose
    private String statusCd;

    /**
     * A zero here is also what an absent promotion_detail_id produces, so it cannot mark an
     * explicit promotion apart from none.
     */
    @SerializedName("promotion_detail_id")
    @Expose
    private int promotionDetailId;

    @SerializedName("promotion_price")
    @Expose
    private double promotionPrice;

    @SerializedName("discounted_price_dinein_takeout")
    @Expose
    private double discountedPriceDineinTakeout;

    @SerializedName("discounted_price_delivery")
    @Expose
    private double discountedPriceDelivery;

    public double getDiscountedPriceDineinTakeout() {

        return discountedPriceDineinTakeout;
    }

    public void setDiscountedPriceDineinTakeout(double discountedPriceDineinTakeout) {
        this.discountedPriceDineinTakeout = discountedPriceDineinTakeout;
    }

    public double getDiscountedPriceDelivery() {
        return discountedPriceDelivery;
    }

    public void setDiscountedPriceDelivery(double discountedPriceDelivery) {
        this.discountedPriceDelivery = discountedPriceDelivery;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns "" when no size code was mapped, so callers can compare or display it without a null
     * check.
     */
    public String getMenuSizeCd() {
        return menuSizeCd != null ? menuSizeCd : "";
    }

    public void setMenuSizeCd(String menuSizeCd) {
        this.menuSizeCd = menuSizeCd;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    /**
     * The primitive field is autoboxed, so this never returns null; an absent is_default reads as
     * false.
     */
    public Boolean getDefault() {
        return isDefault;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getDefaultCurrencyCd() {
        return defaultCurrencyCd;
    }

    public void setDefaultCurrencyCd(String defaultCurrencyCd) {
        this.defaultCurrencyCd = defaultCurrencyCd;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public int getPromotionDetailId() {
        return promotionDetailId;
    }

    public void setPromotionDetailId(int promotionDetailId) {
        this.promotionDetailId = promotionDetailId;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(double promotionPrice) {
        this.promotionPrice = promotionPrice;
    }
}
