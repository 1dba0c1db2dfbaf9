/*
 * The public getters and setters wrap the realmGet$/realmSet$ accessors, so they work on a plain
 * object just parsed by Gson and on a managed copy read back from Realm. RealmHelper.save stores a
 * user by id, getRecentTransferRealmObjects returns all stored users, and
 * clearRecentTransferRealmObject deletes them all. role_id and role have only the realm accessors
 * and no public wrapper.
 */
package com.dorlevex.tesjorapp.model.realms;

import io.realm.RealmObject;
import io.realm.RecentTransferUserV2RealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A user coins were (or are about to be) sent to. It is read from the user search with Gson, so
 * the field names are the server's keys, and saved by id so the confirm screens and the recent
 * list can find it. sex_cd holds the gender: the server's code ("FML"/"MAL"), or "Female"/"Male"
 * once a screen has set it.
 */
public class RecentTransferUserV2 extends RealmObject implements RecentTransferUserV2RealmProxyInterface {
    /**
     * Saving again with the same id replaces the stored row field by field, including fields the
     * new copy leaves null.
     */
    @PrimaryKey
    private int id;
    private int role_id;
    private String role;
    private String role_cd;
    private String first_name;
    private String last_name;
    private String email;
    private String phone_number;
    /**
     * This class never translates the code. A "FML" from the server stays until setGender stores
     * "Female", so code that compares it has to accept both forms.
     */
    private String sex_cd;
    private String profilePhoto;
    private String uid;
    /**
     * A double, so a balance such as 12.5 keeps its fraction.
     */
    private double currentPoint;
    private String username;

    /**
     * This binds the managed proxy to its Realm context. A plain new RecentTransferUserV2(), as
     * Gson creates, stays unmanaged.
     */
    public RecentTransferUserV2() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The wrappers call the realm accessors instead of the fields, so on a managed object they
     * reach the database. Realm then requires every setter call to run inside a write transaction.
     */
    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getRoleCd() {
        return realmGet$role_cd();
    }

    public void setRoleCd(String roleCd) {
        realmSet$role_cd(roleCd);
    }

    public String getFirstName() {
        return realmGet$first_name();
    }

    public void setFirstName(String firstName) {
        realmSet$first_name(firstName);
    }

    public String getLastName() {
        return realmGet$last_name();
    }

    public void setLastName(String lastName) {
        realmSet$last_name(lastName);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public String getPhoneNumber() {
        return realmGet$phone_number();
    }

    public void setPhoneNumber(String phoneNumber) {
        realmSet$phone_number(phoneNumber);
    }

    /**
     * This returns sex_cd exactly as stored, either the server code or the word a screen set.
     */
    public String getGender() {
        return realmGet$sex_cd();
    }

    public void setGender(String gender) {
        realmSet$sex_cd(gender);
    }

    public String getProfilePhoto() {
        return realmGet$profilePhoto();
    }

    public void setProfilePhoto(String profilePhoto) {
        realmSet$profilePhoto(profilePhoto);
    }

    public String getUid() {
        return realmGet$uid();
    }

    public void setUid(String uid) {
        realmSet$uid(uid);
    }

    public double getCurrentPoint() {
        return realmGet$currentPoint();
    }

    public void setCurrentPoint(double currentPoint) {
        realmSet$currentPoint(currentPoint);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    /**
     * Realm's proxy subclass overrides these accessors for managed objects. Unmanaged ones use the
     * fields.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public int realmGet$role_id() {
        return role_id;
    }

    @Override
    public void realmSet$role_id(int value) {
        role_id = value;
    }

    @Override
    public String realmGet$role() {
        return role;
    }

    @Override
    public void realmSet$role(String value) {
        role = value;
    }

    @Override
    public String realmGet$role_cd() {
        return role_cd;
    }

    @Override
    public void realmSet$role_cd(String value) {
        role_cd = value;
    }

    @Override
    public String realmGet$first_name() {
        return first_name;
    }

    @Override
    public void realmSet$first_name(String value) {
        first_name = value;
    }

    @Override
    public String realmGet$last_name() {
        return last_name;
    }

    @Override
    public void realmSet$last_name(String value) {
        last_name = value;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String value) {
        email = value;
    }

    @Override
    public String realmGet$phone_number() {
        return phone_number;
    }

    @Override
    public void realmSet$phone_number(String value) {
        phone_number = value;
    }

    @Override
    public String realmGet$sex_cd() {
        return sex_cd;
    }

    @Override
    public void realmSet$sex_cd(String value) {
        sex_cd = value;
    }

    @Override
    public String realmGet$profilePhoto() {
        return profilePhoto;
    }

    @Override
    public void realmSet$profilePhoto(String value) {
        profilePhoto = value;
    }

    @Override
    public String realmGet$uid() {
        return uid;
    }

    @Override
    public void realmSet$uid(String value) {
        uid = value;
    }

    @Override
    public double realmGet$currentPoint() {
        return currentPoint;
    }

    @Override
    public void realmSet$currentPoint(double value) {
        currentPoint = value;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$username(String value) {
        username = value;
    }
}
