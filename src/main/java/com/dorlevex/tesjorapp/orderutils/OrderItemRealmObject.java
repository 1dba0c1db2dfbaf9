/*
 * Stores a cart line in Realm, identified by a string primary key. Setting the key also fills
 * orderingId with the text after its "@". Setting the total quantity recomputes the two line
 * totals from the unit prices already stored. So prices must be set before the quantity, and
 * totals go stale if a price changes afterwards. Each public getter and setter goes through a
 * realmGet$/realmSet$ method. On a plain Java instance these read and write the fields below; a
 * generated Realm proxy subclass overrides them to work on the database. Set-menu choices are
 * attached as a list of SetMenuChoiceRealm.
 */
package com.dorlevex.tesjorapp.orderutils;

import io.realm.OrderItemRealmObjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;

@RealmClass
public class OrderItemRealmObject extends RealmObject implements OrderItemRealmObjectRealmProxyInterface {
    /**
     * Unique per stored row. equals also compares on this key alone.
     */
    @PrimaryKey
    private String primaryKey;
    private String userName,name,bannerUrl,orderUserProfile,specialInstruction,mealTimeCd,orderingId;
    private int orderByUserId,totalQty,referenceId;
    private double discountedPrice,originalPrice,totalPrice,totalDiscounted;

    public OrderItemRealmObject() {
        // Realm proxies need their object context injected on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getPrimaryKey() {
        return realmGet$primaryKey();
    }

    /**
     * primaryKey must not be null, since contains runs on it after it is stored. When it holds an
     * "@", there must be text after it, or split yields a single element and keys[1] fails. Only
     * the second segment is kept. For the key "7@12#5:2,9:1", orderingId becomes "12#5:2,9:1".
     */
    public void setPrimaryKey(String primaryKey) {
        realmSet$primaryKey(primaryKey);
        if(primaryKey.contains("@")){
            String[] keys = primaryKey.split("@");
            this.setOrderingId(keys[1]);
        }
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public int getReferenceId() {
        return realmGet$referenceId();
    }

    public void setReferenceId(int referenceId) {
        realmSet$referenceId(referenceId);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getBannerUrl() {
        return realmGet$bannerUrl();
    }

    public void setBannerUrl(String bannerUrl) {
        realmSet$bannerUrl(bannerUrl);
    }

    public double getOriginalPrice() {
        return realmGet$originalPrice();
    }

    public void setOriginalPrice(double originalPrice) {
        realmSet$originalPrice(originalPrice);
    }

    /**
     * Declared here, away from the other fields, but it is still a persisted field reached through
     * realmGet$choices/realmSet$choices like the rest.
     */
    private RealmList<SetMenuChoiceRealm> choices;

    public RealmList<SetMenuChoiceRealm> getChoices() {
        return realmGet$choices();
    }

    public void setChoices(RealmList<SetMenuChoiceRealm> choices) {
        realmSet$choices(choices);
    }

    public double getDiscountedPrice() {
        return realmGet$discountedPrice();
    }

    public void setDiscountedPrice(double discountedPrice) {
        realmSet$discountedPrice(discountedPrice);
    }

    public String getSpecialInstruction() {
        return realmGet$specialInstruction();
    }

    public void setSpecialInstruction(String specialInstruction) {
        realmSet$specialInstruction(specialInstruction);
    }

    public String getMealTimeCd() {
        return realmGet$mealTimeCd();
    }

    public void setMealTimeCd(String mealTimeCd) {
        realmSet$mealTimeCd(mealTimeCd);
    }

    /**
     * Two rows with the same primary key count as equal even if their quantities or prices differ.
     * Objects of any other type fall back to RealmObject's equality.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof OrderItemRealmObject
                ){
            return Objects.equals(this.getPrimaryKey(), ((OrderItemRealmObject) obj).getPrimaryKey());
        }else {
            return super.equals(obj);
        }
    }

    public int getOrderByUserId() {
        return realmGet$orderByUserId();
    }

    public void setOrderByUserId(int orderByUserId) {
        realmSet$orderByUserId(orderByUserId);
    }

    public String getOrderUserProfile() {
        return realmGet$orderUserProfile();
    }

    public void setOrderUserProfile(String orderUserProfile) {
        realmSet$orderUserProfile(orderUserProfile);
    }

    public double getTotalPrice() {
        return realmGet$totalPrice();
    }

    public void setTotalPrice(double totalPrice) {
        realmSet$totalPrice(totalPrice);
    }

    public double getTotalDiscounted() {
        return realmGet$totalDiscounted();
    }

    public void setTotalDiscounted(double totalDiscounted) {
        realmSet$totalDiscounted(totalDiscounted);
    }

    public int getTotalQty() {
        return realmGet$totalQty();
    }

    /**
     * Multiplies the new quantity by each stored unit price. With qty 3, original 4.5 and
     * discounted 4.0, totalPrice is 13.5 and totalDiscounted is 12.0. A quantity of 0 sets both
     * totals to 0.
     */
    public void setTotalQty(int totalQty) {
        realmSet$totalQty(totalQty);
        this.setTotalPrice(this.getTotalQty() *this.getOriginalPrice());
        this.setTotalDiscounted(this.getTotalQty() *this.getDiscountedPrice());
    }

    public String getOrderingId() {
        return realmGet$orderingId();
    }

    public void setOrderingId(String orderingId) {
        realmSet$orderingId(orderingId);
    }

    /**
     * Start of the proxy interface implementation. Each method here only touches its own field,
     * with none of the side effects of the public setters.
     */
    @Override
    public String realmGet$bannerUrl() {
        return bannerUrl;
    }

    /**
     * Returns the raw RealmList type declared by the proxy interface. getChoices narrows it to
     * SetMenuChoiceRealm.
     */
    @Override
    public RealmList realmGet$choices() {
        return choices;
    }

    @Override
    public double realmGet$discountedPrice() {
        return discountedPrice;
    }

    @Override
    public String realmGet$mealTimeCd() {
        return mealTimeCd;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$orderByUserId() {
        return orderByUserId;
    }

    @Override
    public String realmGet$orderUserProfile() {
        return orderUserProfile;
    }

    @Override
    public String realmGet$orderingId() {
        return orderingId;
    }

    @Override
    public double realmGet$originalPrice() {
        return originalPrice;
    }

    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    @Override
    public int realmGet$referenceId() {
        return referenceId;
    }

    @Override
    public String realmGet$specialInstruction() {
        return specialInstruction;
    }

    @Override
    public double realmGet$totalDiscounted() {
        return totalDiscounted;
    }

    @Override
    public double realmGet$totalPrice() {
        return totalPrice;
    }

    @Override
    public int realmGet$totalQty() {
        return totalQty;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$bannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    @Override
    public void realmSet$choices(RealmList choices) {
        this.choices = choices;
    }

    @Override
    public void realmSet$discountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    @Override
    public void realmSet$mealTimeCd(String mealTimeCd) {
        this.mealTimeCd = mealTimeCd;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$orderByUserId(int orderByUserId) {
        this.orderByUserId = orderByUserId;
    }

    @Override
    public void realmSet$orderUserProfile(String orderUserProfile) {
        this.orderUserProfile = orderUserProfile;
    }

    @Override
    public void realmSet$orderingId(String orderingId) {
        this.orderingId = orderingId;
    }

    @Override
    public void realmSet$originalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * Stores the key only. Unlike setPrimaryKey, it does not derive orderingId.
     */
    @Override
    public void realmSet$primaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public void realmSet$referenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    @Override
    public void realmSet$specialInstruction(String specialInstruction) {
        this.specialInstruction = specialInstruction;
    }

    @Override
    public void realmSet$totalDiscounted(double totalDiscounted) {
        this.totalDiscounted = totalDiscounted;
    }

    @Override
    public void realmSet$totalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Stores the quantity only. totalPrice and totalDiscounted keep their old values unless
     * setTotalQty is used.
     */
    @Override
    public void realmSet$totalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }
}
