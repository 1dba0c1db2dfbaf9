/*
 * Plain holder for one popular-search entry: name and group, transaction type, ids for the item,
 * merchant and brand, brand count, category, discount, colour code, logo and banner, and a request
 * flag. Every accessor simply reads or writes its field, with no validation. Fields are declared
 * in several places among the accessors, which makes no difference to Java.
 */
package com.dorlevex.tesjorapp.model;

public class SearchPopularItem {

    private String name;
    private String transactionTypeCd;
    private String groupName;
    /**
     * The numeric ids default to 0 until they are set, so 0 also means never set.
     */
    private int id;
    private int merchantId;

    private int brandId;
    private int brandCount;

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getBrandCount() {
        return brandCount;
    }

    public void setBrandCount(int brandCount) {
        this.brandCount = brandCount;
    }
    /**
     * Its accessors are isRequest and setRequest, following the JavaBeans boolean style.
     */
    private boolean isRequest;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    private String category;
    /**
     * Stored as given. No range or format is enforced.
     */
    private double discount;
    private String merchantBanner;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getMerchantBanner() {
        return merchantBanner;
    }

    public void setMerchantBanner(String merchantBanner) {
        this.merchantBanner = merchantBanner;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    /**
     * Declared after their accessors, which is legal because field order does not affect access in
     * Java.
     */
    private String colorCode;
    private String merchantLogo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
