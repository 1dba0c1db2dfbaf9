package com.dorlevex.tesjorapp.model.user;

/**
 * A user taking part in, or invited to, a group order. Two users are equal when their user ids
 * are, so lists built from different responses can be compared.
 */
public class TesjorUser {

    private int userId;
    private String uid;
    private String firstName;
    private String lastName;
    private String profilePhoto;
    /**
     * "ACT" while joined, "DEL" after leaving or being kicked; "" for a user only picked to invite.
     */
    private String status = "";

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TesjorUser && ((TesjorUser) o).userId == userId;
    }

    @Override
    public int hashCode() {
        return userId;
    }
}
