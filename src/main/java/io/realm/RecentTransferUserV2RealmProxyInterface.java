/*
 * Realm accessor contract for a user entry: int id and role_id, double currentPoint, and String
 * fields for role, names, contact, photo, uid and username.
 */
package io.realm;

public interface RecentTransferUserV2RealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$role_id();
    public void realmSet$role_id(int value);
    /**
     * role and role_cd are separate Strings next to the int role_id; snake_case and camelCase
     * names must be matched exactly as declared.
     */
    public String realmGet$role();
    public void realmSet$role(String value);
    public String realmGet$role_cd();
    public void realmSet$role_cd(String value);
    public String realmGet$first_name();
    public void realmSet$first_name(String value);
    public String realmGet$last_name();
    public void realmSet$last_name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phone_number();
    public void realmSet$phone_number(String value);
    public String realmGet$sex_cd();
    public void realmSet$sex_cd(String value);
    public String realmGet$profilePhoto();
    public void realmSet$profilePhoto(String value);
    public String realmGet$uid();
    public void realmSet$uid(String value);
    /**
     * currentPoint is a double, so point values can hold fractions.
     */
    public double realmGet$currentPoint();
    public void realmSet$currentPoint(double value);
    public String realmGet$username();
    public void realmSet$username(String value);
}
