/*
 * Holds one user profile as read from JSON through Gson: each field is bound to a snake_case key
 * by @SerializedName, and @Expose marks it for inclusion when Gson is built to skip fields without
 * that annotation. The class has no logic beyond getters and setters, so values arrive exactly as
 * sent: dates, coordinates and codes stay strings, while counts, totals and ids are ints. A key
 * absent from the JSON leaves its field at the Java default, null for strings and 0 for ints, so a
 * missing count cannot be told apart from a real zero.
 */
package com.dorlevex.tesjorapp.fragment.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileModel {
    /**
     * Kept as raw date text with no format check, so any parsing, and its failure, belongs to the
     * caller.
     */
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    /**
     * Gson's string adapter also accepts a JSON number here, so both 106.8 and "106.8" arrive as
     * the text 106.8.
     */
    @SerializedName("last_longitude")
    @Expose
    private String lastLongitude;
    @SerializedName("total_review_count")
    @Expose
    private int totalReviewCount;
    @SerializedName("state_code")
    @Expose
    private String stateCode;

    @SerializedName("current_job")
    @Expose
    private String currentJob;

    @SerializedName("date_of_birth")
    @Expose
    private String dateOfBirth;
    /**
     * Stored as text like the longitude; a caller that needs a number must parse it and handle
     * null when the key is absent.
     */
    @SerializedName("last_latitude")
    @Expose
    private String lastLatitude;

    /**
     * An int, so Gson rejects a fractional JSON value such as 12.5 with a parse error for the
     * whole profile, and a value above 2147483647 does not fit.
     */
    @SerializedName("total_balance")
    @Expose
    private int totalBalance;
    @SerializedName("total_booking_count")
    @Expose
    private int totalBookingCount;
    /**
     * Like stateCode and countryCode, this is a raw code string with no mapping to display text
     * here.
     */
    @SerializedName("sex_cd")
    @Expose
    private String sexCd;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("id_card_number")
    @Expose
    private String idCardNumber;
    @SerializedName("total_ticket")
    @Expose
    private int totalTicket;
    @SerializedName("city_id")
    @Expose
    private int cityId;
    /**
     * Bound to the key id, separate from user_id below; the two are filled independently and
     * nothing here keeps them equal.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("total_coupon")
    @Expose
    private int totalCoupon;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;
    @SerializedName("passport_number")
    @Expose
    private String passportNumber;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("user_id")
    @Expose
    private int userId;
    @SerializedName("total_favorite_count")
    @Expose
    private int totalFavoriteCount;
    @SerializedName("street_address")
    @Expose
    private String streetAddress;
    /**
     * The same int limits as totalBalance apply: a fractional amount in the JSON fails parsing
     * instead of being rounded.
     */
    @SerializedName("total_booking_amt")
    @Expose
    private int totalBookingAmt;

    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("state_name")
    @Expose
    private String stateName;
    /**
     * The name fields come alongside the code and id fields and are not derived from them, so
     * setting cityId does not change cityName or the reverse.
     */
    @SerializedName("city_name")
    @Expose
    private String cityName;

    /**
     * Getters return the stored value and setters overwrite it with no checks, so null or empty
     * strings pass straight through.
     */
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(String lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public int getTotalReviewCount() {
        return totalReviewCount;
    }

    public void setTotalReviewCount(int totalReviewCount) {
        this.totalReviewCount = totalReviewCount;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(String currentJob) {
        this.currentJob = currentJob;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(String lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public int getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(int totalBalance) {
        this.totalBalance = totalBalance;
    }

    public int getTotalBookingCount() {
        return totalBookingCount;
    }

    public void setTotalBookingCount(int totalBookingCount) {
        this.totalBookingCount = totalBookingCount;
    }

    public String getSexCd() {
        return sexCd;
    }

    public void setSexCd(String sexCd) {
        this.sexCd = sexCd;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public int getTotalTicket() {
        return totalTicket;
    }

    public void setTotalTicket(int totalTicket) {
        this.totalTicket = totalTicket;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalCoupon() {
        return totalCoupon;
    }

    public void setTotalCoupon(int totalCoupon) {
        this.totalCoupon = totalCoupon;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getPassportNumber() {
        return passportNumber;
    }

    public void setPassportNumber(String passportNumber) {
        this.passportNumber = passportNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTotalFavoriteCount() {
        return totalFavoriteCount;
    }

    public void setTotalFavoriteCount(int totalFavoriteCount) {
        this.totalFavoriteCount = totalFavoriteCount;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public int getTotalBookingAmt() {
        return totalBookingAmt;
    }

    public void setTotalBookingAmt(int totalBookingAmt) {
        this.totalBookingAmt = totalBookingAmt;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
