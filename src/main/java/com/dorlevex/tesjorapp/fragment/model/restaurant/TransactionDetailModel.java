/*
 * Maps one transaction record from JSON into plain Java objects, with nested line items, per-item
 * user quantities, a booking and delivery detail block, the merchant with its city, the users on
 * the transaction and the creating user. Gson fills each field straight from the JSON key named in
 * its @SerializedName by reflection, so the setters and getters play no part in parsing. Callers
 * then read values through the getters. A few of those getters turn a null string into "". The
 * nested types are non-static inner classes, so each instance carries an implicit reference to an
 * enclosing TransactionDetailModel.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TransactionDetailModel {

    /**
     * Primitive int fields read 0 when their key is absent, because nothing ever assigns them. A
     * reader cannot tell "0 from the server" apart from "missing".
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("uid")
    private String uid;
    /**
     * This total is stored exactly as received. Nothing in this class recomputes it from the item
     * list, so it can disagree with the sum of each Item's totalQty if the server sends
     * inconsistent data.
     */
    @Expose
    @SerializedName("total_qty")
    private int totalQty;
    /**
     * Amounts are float, which holds about seven significant digits. For example, 12345678.9 sent
     * by the server reads back as 12345679.0, so large totals lose their fractional part.
     */
    @Expose
    @SerializedName("total_original_amt")
    private float totalOriginalAmt;
    /**
     * The percentage and the VAT amount below are independent stored values. No code here derives
     * one from the other or from the subtotal.
     */
    @Expose
    @SerializedName("vat_percentage")
    private float vatPercentage;
    @Expose
    @SerializedName("total_vat_amt")
    private float totalVatAmt;
    @Expose
    @SerializedName("sub_total_amt")
    private float subTotalAmt;
    @Expose
    @SerializedName("total_service_fee_amt")
    private float totalServiceFeeAmt;
    @Expose
    @SerializedName("total_paid_amt")
    private float totalPaidAmt;
    @Expose
    @SerializedName("total_billing_service_charge_amt")
    private float totalBillingServiceChargeAmt;
    /**
     * A field typed Object receives whatever Gson's default Object mapping builds from the JSON
     * value: a String, a Double for any number (so 5 becomes 5.0), a Boolean, a List, a map for a
     * JSON object, or null. Callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("payment_token")
    private Object paymentToken;
    /**
     * Status codes are kept as raw strings with no validation. The getter returns null when the
     * key is absent.
     */
    @Expose
    @SerializedName("transaction_status_cd")
    private String transactionStatusCd;
    @Expose
    @SerializedName("payment_status_cd")
    private String paymentStatusCd;
    /**
     * The timestamp is kept as an unparsed string. Unlike getUpdatedDate, its getter passes null
     * through unchanged.
     */
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("updated_date")
    private String updatedDate;
    @Expose
    @SerializedName("created_by")
    private int createdBy;
    @Expose
    @SerializedName("description")
    private Object description;
    @Expose
    @SerializedName("merchant_transaction_type_id")
    private Object merchantTransactionTypeId;
    @Expose
    @SerializedName("transaction_type_cd")
    private String transactionTypeCd;
    @Expose
    @SerializedName("merchant_id")
    private int merchantId;
    @Expose
    @SerializedName("registered_date")
    private Object registeredDate;
    @Expose
    @SerializedName("registerd_by")
    private Object registerdBy;
    @Expose
    @SerializedName("registerd_by_username")
    private Object registerdByUsername;
    @Expose
    @SerializedName("reconciled_date")
    private Object reconciledDate;
    @Expose
    @SerializedName("reconciled_by")
    private Object reconciledBy;
    @Expose
    @SerializedName("reconciled_by_username")
    private Object reconciledByUsername;
    @Expose
    @SerializedName("transaction_payload")
    private Object transactionPayload;
    @Expose
    @SerializedName("sector_cd")
    private String sectorCd;
    @Expose
    @SerializedName("transaction_message")
    private Object transactionMessage;
    @Expose
    @SerializedName("access_ip")
    private Object accessIp;
    @Expose
    @SerializedName("mac_address")
    private Object macAddress;
    @Expose
    @SerializedName("access_udid")
    private Object accessUdid;
    /**
     * Coordinates are typed Object, so a JSON number arrives as a Double and a quoted number
     * arrives as a String. Code reading them has to handle both.
     */
    @Expose
    @SerializedName("access_latitude")
    private Object accessLatitude;
    @Expose
    @SerializedName("access_longitude")
    private Object accessLongitude;
    @Expose
    @SerializedName("billing_method_id")
    private int billingMethodId;
    /**
     * This flag is an int rather than a boolean, so it is read from a JSON number. An absent key
     * reads 0.
     */
    @Expose
    @SerializedName("is_user_coupon")
    private int isUserCoupon;
    /**
     * Stays null when the JSON has no created_by_user object.
     */
    @Expose
    @SerializedName("created_by_user")
    private CreatedByUser createdByUser;
    @Expose
    @SerializedName("user_login_log")
    private Object userLoginLog;
    /**
     * The initializer runs only when the no-arg constructor does. A fresh instance therefore
     * starts with an empty list, but a JSON null or a call to setItem(null) replaces it with null.
     */
    @Expose
    @SerializedName("item")
    private List<Item> item = new ArrayList<>();
    @Expose
    @SerializedName("detail")
    private Detail detail;
    @Expose
    @SerializedName("billing_method")
    private Object billingMethod;
    @Expose
    @SerializedName("merchant")
    private Merchant merchant;
    /**
     * Same rule as the item list: the list starts empty, and a JSON null or a setter call can
     * replace it with null.
     */
    @Expose
    @SerializedName("transaction_user")
    private List<TransactionUser> transactionUser = new ArrayList<>();

    /**
     * These are display strings already formatted by the server. This class reads them as they
     * come and never derives them from createdDate.
     */
    @Expose
    @SerializedName("created_date_format")
    private String createdDateFormat;
    @Expose
    @SerializedName("created_time_format")
    private String createdTimeFormat;
    // not mapped from JSON
    private int brandId;

    /**
     * The chat identifiers are typed Object, so a numeric id comes back as a Double, for example
     * 42 as 42.0. Compare or cast with that in mind.
     */
    @Expose
    @SerializedName("chat_id")
    private Object chatId;
    @Expose
    @SerializedName("chat_user_id")
    private Object chatUserId;

    /**
     * Read straight from the JSON. Nothing here counts messages or resets this value.
     */
    @Expose
    @SerializedName("total_unseen_message")
    private int totalUnseenMessage;
    /**
     * Stored as received. Nothing in this class recomputes it as time passes.
     */
    @Expose
    @SerializedName("time_ago")
    private String timeAgo;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public float getTotalOriginalAmt() {
        return totalOriginalAmt;
    }

    public void setTotalOriginalAmt(float totalOriginalAmt) {
        this.totalOriginalAmt = totalOriginalAmt;
    }

    public float getTotalVatAmt() {
        return totalVatAmt;
    }

    public void setTotalVatAmt(float totalVatAmt) {
        this.totalVatAmt = totalVatAmt;
    }

    public float getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(float vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public float getSubTotalAmt() {
        return subTotalAmt;
    }

    public void setSubTotalAmt(float subTotalAmt) {
        this.subTotalAmt = subTotalAmt;
    }

    public float getTotalServiceFeeAmt() {
        return totalServiceFeeAmt;
    }

    public void setTotalServiceFeeAmt(float totalServiceFeeAmt) {
        this.totalServiceFeeAmt = totalServiceFeeAmt;
    }

    public float getTotalPaidAmt() {
        return totalPaidAmt;
    }

    public void setTotalPaidAmt(float totalPaidAmt) {
        this.totalPaidAmt = totalPaidAmt;
    }

    public float getTotalBillingServiceChargeAmt() {
        return totalBillingServiceChargeAmt;
    }

    public void setTotalBillingServiceChargeAmt(float totalBillingServiceChargeAmt) {
        this.totalBillingServiceChargeAmt = totalBillingServiceChargeAmt;
    }

    public Object getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(Object paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getTransactionStatusCd() {
        return transactionStatusCd;
    }

    public void setTransactionStatusCd(String transactionStatusCd) {
        this.transactionStatusCd = transactionStatusCd;
    }

    public String getPaymentStatusCd() {
        return paymentStatusCd;
    }

    public void setPaymentStatusCd(String paymentStatusCd) {
        this.paymentStatusCd = paymentStatusCd;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns "" instead of null, so callers can call string methods on the result without a null
     * check. The stored field itself remains null.
     */
    public String getUpdatedDate() {
        if(updatedDate!=null){
            return updatedDate;
        }
        return "";
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getMerchantTransactionTypeId() {
        return merchantTransactionTypeId;
    }

    public void setMerchantTransactionTypeId(Object merchantTransactionTypeId) {
        this.merchantTransactionTypeId = merchantTransactionTypeId;
    }

    /**
     * The null-to-"" fallback lets callers write getTransactionTypeCd().equals(x) safely. For
     * example, a missing key yields "" and the comparison is simply false.
     */
    public String getTransactionTypeCd() {
        if(transactionTypeCd!=null){
            return transactionTypeCd;
        }
        return "";
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public Object getRegisteredDate() {
        return registeredDate;
    }

    public void setRegisteredDate(Object registeredDate) {
        this.registeredDate = registeredDate;
    }

    public Object getRegisterdBy() {
        return registerdBy;
    }

    public void setRegisterdBy(Object registerdBy) {
        this.registerdBy = registerdBy;
    }

    public Object getRegisterdByUsername() {
        return registerdByUsername;
    }

    public void setRegisterdByUsername(Object registerdByUsername) {
        this.registerdByUsername = registerdByUsername;
    }

    public Object getReconciledDate() {
        return reconciledDate;
    }

    public void setReconciledDate(Object reconciledDate) {
        this.reconciledDate = reconciledDate;
    }

    public Object getReconciledBy() {
        return reconciledBy;
    }

    public void setReconciledBy(Object reconciledBy) {
        this.reconciledBy = reconciledBy;
    }

    public Object getReconciledByUsername() {
        return reconciledByUsername;
    }

    public void setReconciledByUsername(Object reconciledByUsername) {
        this.reconciledByUsername = reconciledByUsername;
    }

    public Object getTransactionPayload() {
        return transactionPayload;
    }

    public void setTransactionPayload(Object transactionPayload) {
        this.transactionPayload = transactionPayload;
    }

    public String getSectorCd() {
        return sectorCd;
    }

    public void setSectorCd(String sectorCd) {
        this.sectorCd = sectorCd;
    }

    public Object getTransactionMessage() {
        return transactionMessage;
    }

    public void setTransactionMessage(Object transactionMessage) {
        this.transactionMessage = transactionMessage;
    }

    public Object getAccessIp() {
        return accessIp;
    }

    public void setAccessIp(Object accessIp) {
        this.accessIp = accessIp;
    }

    public Object getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(Object macAddress) {
        this.macAddress = macAddress;
    }

    public Object getAccessUdid() {
        return accessUdid;
    }

    public void setAccessUdid(Object accessUdid) {
        this.accessUdid = accessUdid;
    }

    public Object getAccessLatitude() {
        return accessLatitude;
    }

    public void setAccessLatitude(Object accessLatitude) {
        this.accessLatitude = accessLatitude;
    }

    public Object getAccessLongitude() {
        return accessLongitude;
    }

    public void setAccessLongitude(Object accessLongitude) {
        this.accessLongitude = accessLongitude;
    }

    public int getBillingMethodId() {
        return billingMethodId;
    }

    public void setBillingMethodId(int billingMethodId) {
        this.billingMethodId = billingMethodId;
    }

    public int getIsUserCoupon() {
        return isUserCoupon;
    }

    public void setIsUserCoupon(int isUserCoupon) {
        this.isUserCoupon = isUserCoupon;
    }

    /**
     * Returns null when created_by_user was absent, so check the result before use.
     */
    public CreatedByUser getCreatedByUser() {
        return createdByUser;
    }

    public void setCreatedByUser(CreatedByUser createdByUser) {
        this.createdByUser = createdByUser;
    }

    public Object getUserLoginLog() {
        return userLoginLog;
    }

    public void setUserLoginLog(Object userLoginLog) {
        this.userLoginLog = userLoginLog;
    }

    /**
     * Returns the list held by this object, not a copy. Adding to or removing from it changes this
     * model directly.
     */
    public List<Item> getItem() {
        return item;
    }

    /**
     * Stores the given reference as is. Later changes the caller makes to that list are visible
     * through getItem.
     */
    public void setItem(List<Item> item) {
        this.item = item;
    }

    public Detail getDetail() {
        return detail;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public Object getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(Object billingMethod) {
        this.billingMethod = billingMethod;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    /**
     * Like getItem, this hands out the live list, so edits made through it change this model.
     */
    public List<TransactionUser> getTransactionUser() {
        return transactionUser;
    }

    public void setTransactionUser(List<TransactionUser> transactionUser) {
        this.transactionUser = transactionUser;
    }

    public Object getChatId() {
        return chatId;
    }

    public void setChatId(Object chatId) {
        this.chatId = chatId;
    }

    public Object getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(Object chatUserId) {
        this.chatUserId = chatUserId;
    }

    public int getTotalUnseenMessage() {
        return totalUnseenMessage;
    }

    public void setTotalUnseenMessage(int totalUnseenMessage) {
        this.totalUnseenMessage = totalUnseenMessage;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }



    /**
     * A non-static inner class: creating one outside parsing needs an enclosing instance, as in
     * model.new Item(). Each Item stores its own price, promotion and quantity values as received.
     */
    public class Item {

        @Expose
        @SerializedName("id")
        private int id;
        /**
         * The total and unit prices are separate stored values. Nothing checks that totalPrice
         * equals unitPrice times totalQty.
         */
        @Expose
        @SerializedName("total_price")
        private float totalPrice;
        @Expose
        @SerializedName("unit_price")
        private float unitPrice;
        @Expose
        @SerializedName("item_name")
        private String itemName;
        @Expose
        @SerializedName("total_qty")
        private int totalQty;
        /**
         * The total and per-unit promotion amounts are also independent. Neither is derived here
         * from the other or from the quantity.
         */
        @Expose
        @SerializedName("total_promotion_amt")
        private float totalPromotionAmt;
        @Expose
        @SerializedName("unit_promotion_amt")
        private float unitPromotionAmt;
        /**
         * Typed Object, so a code string, a number (which becomes a Double) or null may arrive
         * here.
         */
        @Expose
        @SerializedName("cooking_preference_cd")
        private Object cookingPreferenceCd;
        @Expose
        @SerializedName("status_cd")
        private String statusCd;
        @Expose
        @SerializedName("transaction_id")
        private int transactionId;
        @Expose
        @SerializedName("product_id")
        private int productId;
        /**
         * The int promotionDetailId reads 0 when absent, while the Object promotionId reads null.
         * Those two are the only "no promotion" signals available.
         */
        @Expose
        @SerializedName("promotion_detail_id")
        private int promotionDetailId;
        @Expose
        @SerializedName("item_reference_id")
        private int itemReferenceId;
        @Expose
        @SerializedName("promotion_id")
        private Object promotionId;
        /**
         * Null when the item JSON has no banner object.
         */
        @Expose
        @SerializedName("banner")
        private BannerModel banner;
        /**
         * Each element is whatever Gson builds for an untyped value. A JSON object inside the
         * array becomes a map, not a typed model.
         */
        @Expose
        @SerializedName("custom")
        private List<Object> custom = new ArrayList<>();
        /**
         * The per-user share records for this item. Its initializer behaves like the outer item
         * list when the constructor runs.
         */
        @Expose
        @SerializedName("item_user")
        private List<ItemUser> itemUser = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public float getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(float totalPrice) {
            this.totalPrice = totalPrice;
        }

        public float getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(float unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getTotalQty() {
            return totalQty;
        }

        public void setTotalQty(int totalQty) {
            this.totalQty = totalQty;
        }

        public float getTotalPromotionAmt() {
            return totalPromotionAmt;
        }

        public void setTotalPromotionAmt(float totalPromotionAmt) {
            this.totalPromotionAmt = totalPromotionAmt;
        }

        public float getUnitPromotionAmt() {
            return unitPromotionAmt;
        }

        public void setUnitPromotionAmt(float unitPromotionAmt) {
            this.unitPromotionAmt = unitPromotionAmt;
        }

        public Object getCookingPreferenceCd() {
            return cookingPreferenceCd;
        }

        public void setCookingPreferenceCd(Object cookingPreferenceCd) {
            this.cookingPreferenceCd = cookingPreferenceCd;
        }

        public String getStatusCd() {
            return statusCd;
        }

        public void setStatusCd(String statusCd) {
            this.statusCd = statusCd;
        }

        public int getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(int transactionId) {
            this.transactionId = transactionId;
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

        public Object getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(Object promotionId) {
            this.promotionId = promotionId;
        }

        public BannerModel getBanner() {
            return banner;
        }

        public void setBanner(BannerModel banner) {
            this.banner = banner;
        }

        public List<Object> getCustom() {
            return custom;
        }

        public void setCustom(List<Object> custom) {
            this.custom = custom;
        }

        public List<ItemUser> getItemUser() {
            return itemUser;
        }

        public void setItemUser(List<ItemUser> itemUser) {
            this.itemUser = itemUser;
        }
    }

    /**
     * One user's claim on an item. transactionUserId links it to a TransactionUser id by value
     * only; no reference is resolved here.
     */
    public class ItemUser {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("transaction_user_id")
        private int transactionUserId;
        @Expose
        @SerializedName("created_date")
        private String createdDate;
        /**
         * The quantity taken by this user. Nothing checks that these values add up to the item's
         * totalQty.
         */
        @Expose
        @SerializedName("item_qty")
        private int itemQty;
        @Expose
        @SerializedName("created_by")
        private int createdBy;

        public int getTransactionUserId() {
            return transactionUserId;
        }

        public void setTransactionUserId(int transactionUserId) {
            this.transactionUserId = transactionUserId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(String createdDate) {
            this.createdDate = createdDate;
        }

        public int getItemQty() {
            return itemQty;
        }

        public void setItemQty(int itemQty) {
            this.itemQty = itemQty;
        }

        public int getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(int createdBy) {
            this.createdBy = createdBy;
        }
    }

    /**
     * The booking and contact block of the transaction. Several of its string getters substitute
     * "" for null, but not all of them.
     */
    public class Detail {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("checkin_date")
        private String checkinDate;
        @Expose
        @SerializedName("checkout_date")
        private String checkoutDate;
        /**
         * The head counts are stored independently. Nothing verifies that totalCustomer equals
         * totalAdult plus totalChild plus totalInfant.
         */
        @Expose
        @SerializedName("total_customer")
        private int totalCustomer;
        @Expose
        @SerializedName("total_adult")
        private int totalAdult;
        @Expose
        @SerializedName("total_child")
        private int totalChild;
        @Expose
        @SerializedName("total_infant")
        private int totalInfant;
        @Expose
        @SerializedName("main_customer_firstname")
        private String mainCustomerFirstname;
        @Expose
        @SerializedName("main_customer_lastname")
        private String mainCustomerLastname;
        @Expose
        @SerializedName("main_customer_email")
        private String mainCustomerEmail;
        @Expose
        @SerializedName("main_customer_phonenumber")
        private String mainCustomerPhonenumber;
        /**
         * The delivery fields are typed Object. A JSON number coordinate becomes a Double and a
         * missing value stays null.
         */
        @Expose
        @SerializedName("delivery_street_address")
        private Object deliveryStreetAddress;
        @Expose
        @SerializedName("delivery_fix_latitude")
        private Object deliveryFixLatitude;
        @Expose
        @SerializedName("delivery_fix_longitude")
        private Object deliveryFixLongitude;
        @Expose
        @SerializedName("special_instruction")
        private Object specialInstruction;
        /**
         * This is an int here, so an absent city reads 0, whereas Merchant's cityId is an Integer
         * and reads null.
         */
        @Expose
        @SerializedName("city_id")
        private int cityId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCheckinDate() {
            return checkinDate;
        }

        public void setCheckinDate(String checkinDate) {
            this.checkinDate = checkinDate;
        }

        public String getCheckoutDate() {
            return checkoutDate;
        }

        public void setCheckoutDate(String checkoutDate) {
            this.checkoutDate = checkoutDate;
        }

        public int getTotalCustomer() {
            return totalCustomer;
        }

        public void setTotalCustomer(int totalCustomer) {
            this.totalCustomer = totalCustomer;
        }

        public int getTotalAdult() {
            return totalAdult;
        }

        public void setTotalAdult(int totalAdult) {
            this.totalAdult = totalAdult;
        }

        public int getTotalChild() {
            return totalChild;
        }

        public void setTotalChild(int totalChild) {
            this.totalChild = totalChild;
        }

        public int getTotalInfant() {
            return totalInfant;
        }

        public void setTotalInfant(int totalInfant) {
            this.totalInfant = totalInfant;
        }

        /**
         * Falls back to "" when the stored name is null.
         */
        public String getMainCustomerFirstname() {
            if(mainCustomerFirstname!=null){
                return mainCustomerFirstname;
            }
            return "";
        }

        public void setMainCustomerFirstname(String mainCustomerFirstname) {
            this.mainCustomerFirstname = mainCustomerFirstname;
        }

        /**
         * Has no null fallback, unlike the first-name getter. For example,
         * getMainCustomerFirstname() + " " + getMainCustomerLastname() with a missing last name
         * produces "Ana null", because Java concatenation renders null as "null".
         */
        public String getMainCustomerLastname() {
            return mainCustomerLastname;
        }

        public void setMainCustomerLastname(String mainCustomerLastname) {
            this.mainCustomerLastname = mainCustomerLastname;
        }

        /**
         * Returns "" for a missing email, so length and isEmpty checks work without a null test.
         */
        public String getMainCustomerEmail() {
            if(mainCustomerEmail!=null){
                return mainCustomerEmail;
            }
            return "";
        }

        public void setMainCustomerEmail(String mainCustomerEmail) {
            this.mainCustomerEmail = mainCustomerEmail;
        }

        /**
         * Returns "" for a missing phone number. The value is a string, so a leading "+" or
         * leading zeros are kept as sent.
         */
        public String getMainCustomerPhonenumber() {
            if(mainCustomerPhonenumber!=null){
                return mainCustomerPhonenumber;
            }
            return "";
        }

        public void setMainCustomerPhonenumber(String mainCustomerPhonenumber) {
            this.mainCustomerPhonenumber = mainCustomerPhonenumber;
        }

        public Object getDeliveryStreetAddress() {
            return deliveryStreetAddress;
        }

        public void setDeliveryStreetAddress(Object deliveryStreetAddress) {
            this.deliveryStreetAddress = deliveryStreetAddress;
        }

        public Object getDeliveryFixLatitude() {
            return deliveryFixLatitude;
        }

        public void setDeliveryFixLatitude(Object deliveryFixLatitude) {
            this.deliveryFixLatitude = deliveryFixLatitude;
        }

        public Object getDeliveryFixLongitude() {
            return deliveryFixLongitude;
        }

        public void setDeliveryFixLongitude(Object deliveryFixLongitude) {
            this.deliveryFixLongitude = deliveryFixLongitude;
        }

        public Object getSpecialInstruction() {
            return specialInstruction;
        }

        public void setSpecialInstruction(Object specialInstruction) {
            this.specialInstruction = specialInstruction;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }
    }

    /**
     * A private inner class, so code outside TransactionDetailModel cannot name this type even
     * though getMerchant returns it.
     */
    private class Merchant {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("legal_name")
        private String legalName;
        @Expose
        @SerializedName("list_menu_category_cd")
        private String listMenuCategoryCd;
        @Expose
        @SerializedName("merchant_class_cd")
        private String merchantClassCd;
        @Expose
        @SerializedName("street_address")
        private String streetAddress;
        /**
         * Boxed Integer, so an absent or null city_id stays null. Unboxing it into an int would
         * throw a NullPointerException.
         */
        @Expose
        @SerializedName("city_id")
        private Integer cityId;
        /**
         * The nested city object. It is null when the merchant JSON omits city_obj.
         */
        @Expose
        @SerializedName("city_obj")
        private CityObj cityObj;
        /**
         * The merchant's logo. It is null when the key is absent.
         */
        @Expose
        @SerializedName("logo")
        private LogoModel logo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLegalName() {
            return legalName;
        }

        public void setLegalName(String legalName) {
            this.legalName = legalName;
        }

        public String getListMenuCategoryCd() {
            return listMenuCategoryCd;
        }

        public void setListMenuCategoryCd(String listMenuCategoryCd) {
            this.listMenuCategoryCd = listMenuCategoryCd;
        }

        public String getMerchantClassCd() {
            return merchantClassCd;
        }

        public void setMerchantClassCd(String merchantClassCd) {
            this.merchantClassCd = merchantClassCd;
        }

        public String getStreetAddress() {
            return streetAddress;
        }

        public void setStreetAddress(String streetAddress) {
            this.streetAddress = streetAddress;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public CityObj getCityObj() {
            return cityObj;
        }

        public void setCityObj(CityObj cityObj) {
            this.cityObj = cityObj;
        }

        public LogoModel getLogo() {
            return logo;
        }

        public void setLogo(LogoModel logo) {
            this.logo = logo;
        }

    }
    /**
     * One participant in the transaction. Like Merchant, it is private to the enclosing class.
     */
    private class TransactionUser {

        @Expose
        @SerializedName("id")
        private int id;
        /**
         * Filled from the key "is_owner" through the annotation, not through the isOwner and
         * setOwner accessor names. The JSON value must be a boolean, and an absent key reads
         * false.
         */
        @Expose
        @SerializedName("is_owner")
        private boolean isOwner;
        @Expose
        @SerializedName("user_id")
        private int userId;
        @Expose
        @SerializedName("username")
        private String username;
        /**
         * Typed Object, so the photo value arrives as whatever JSON shape the server sends, or
         * null.
         */
        @Expose
        @SerializedName("profile_photo")
        private Object profilePhoto;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isOwner() {
            return isOwner;
        }

        public void setOwner(boolean owner) {
            isOwner = owner;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public Object getProfilePhoto() {
            return profilePhoto;
        }

        public void setProfilePhoto(Object profilePhoto) {
            this.profilePhoto = profilePhoto;
        }

    }
    /**
     * The city attached to a merchant. Its stateId is only a numeric link; nothing here resolves
     * it to a state.
     */
    private class CityObj {

        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("city_name")
        private String cityName;
        @Expose
        @SerializedName("city_code")
        private String cityCode;
        /**
         * Reads 0 when state_id is absent.
         */
        @Expose
        @SerializedName("state_id")
        private int stateId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public int getStateId() {
            return stateId;
        }

        public void setStateId(int stateId) {
            this.stateId = stateId;
        }

    }

    /**
     * The user who created the transaction, reachable only through getCreatedByUser.
     */
    private class CreatedByUser {

        @Expose
        @SerializedName("user_id")
        private int userId;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("email")
        private String email;
        /**
         * Kept as a string, so formatting such as a leading "+" survives parsing.
         */
        @Expose
        @SerializedName("phone_number")
        private String phoneNumber;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

    }

    /**
     * Returns the preformatted date string, or null when the server did not send one.
     */
    public String getCreatedDateFormat() {
        return createdDateFormat;
    }

    public void setCreatedDateFormat(String createdDateFormat) {
        this.createdDateFormat = createdDateFormat;
    }

    /**
     * Returns the preformatted time string, or null when it was not sent.
     */
    public String getCreatedTimeFormat() {
        return createdTimeFormat;
    }

    public void setCreatedTimeFormat(String createdTimeFormat) {
        this.createdTimeFormat = createdTimeFormat;
    }

    /**
     * No code in this class assigns brandId, so this returns 0 unless a reflective reader sets the
     * field.
     */
    public int getBrandId() {
        return brandId;
    }
}
