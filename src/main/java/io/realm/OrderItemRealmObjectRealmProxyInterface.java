/*
 * Realm accessor contract for one order line: a String primaryKey, int ids, String display fields,
 * int totalQty, four double price fields, String instruction and meal-time code, and a RealmList
 * of SetMenuChoiceRealm choices.
 */
package io.realm;

import com.dorlevex.tesjorapp.orderutils.SetMenuChoiceRealm;

public interface OrderItemRealmObjectRealmProxyInterface {
    /**
     * primaryKey is a String, while referenceId and orderByUserId are ints, so the record's own
     * key is kept apart from the ids it refers to.
     */
    public String realmGet$primaryKey();
    public void realmSet$primaryKey(String value);
    public int realmGet$referenceId();
    public void realmSet$referenceId(int value);
    public int realmGet$orderByUserId();
    public void realmSet$orderByUserId(int value);
    public String realmGet$orderUserProfile();
    public void realmSet$orderUserProfile(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$bannerUrl();
    public void realmSet$bannerUrl(String value);
    public int realmGet$totalQty();
    public void realmSet$totalQty(int value);
    /**
     * The four price fields are doubles, so sums of them carry floating-point rounding.
     */
    public double realmGet$totalPrice();
    public void realmSet$totalPrice(double value);
    public double realmGet$originalPrice();
    public void realmSet$originalPrice(double value);
    public double realmGet$discountedPrice();
    public void realmSet$discountedPrice(double value);
    public double realmGet$totalDiscounted();
    public void realmSet$totalDiscounted(double value);
    public String realmGet$specialInstruction();
    public void realmSet$specialInstruction(String value);
    public String realmGet$mealTimeCd();
    public void realmSet$mealTimeCd(String value);
    public String realmGet$orderingId();
    public void realmSet$orderingId(String value);
    /**
     * Each choice is a SetMenuChoiceRealm, whose contract holds its own qty and reference fields.
     */
    public RealmList<SetMenuChoiceRealm> realmGet$choices();
    public void realmSet$choices(RealmList<SetMenuChoiceRealm> value);
}
