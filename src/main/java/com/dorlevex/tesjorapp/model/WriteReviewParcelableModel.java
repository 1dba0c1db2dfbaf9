/*
 * Carries review-form data between Android components as a Parcelable. writeToParcel writes four
 * ints and then three strings, and the private Parcel constructor reads them back in that same
 * order. Changing the order in only one of them shifts every later value into the wrong field.
 */
package com.dorlevex.tesjorapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WriteReviewParcelableModel implements Parcelable {
    private int merchantID;
    private String reviewType;
    private int rate;
    private String reviewTitle;
    private String reviewDescription;
    private int userReviewID;
    /**
     * Used as a numeric flag, default 0. Its getter isUpdate returns the int itself, not a
     * boolean.
     */
    private int isUpdate = 0;

    public WriteReviewParcelableModel() {

    }

    /**
     * Must mirror writeToParcel exactly: merchantID, rate, userReviewID, isUpdate, then
     * reviewType, reviewTitle and reviewDescription.
     */
    private WriteReviewParcelableModel(Parcel in) {
        merchantID = in.readInt();
        rate = in.readInt();
        userReviewID= in.readInt();
        isUpdate= in.readInt();
        reviewType = in.readString();
        reviewTitle = in.readString();
        reviewDescription = in.readString();
    }

    /**
     * Android finds this factory through the static field name CREATOR, so the name must not
     * change.
     */
    public static final Parcelable.Creator<WriteReviewParcelableModel> CREATOR = new Parcelable
            .Creator<WriteReviewParcelableModel>() {
        public WriteReviewParcelableModel createFromParcel(Parcel in) {
            return new WriteReviewParcelableModel(in);
        }

        public WriteReviewParcelableModel[] newArray(int size) {
            return new WriteReviewParcelableModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchantID);
        dest.writeInt(rate);
        dest.writeInt(userReviewID);
        dest.writeInt(isUpdate);
        // Parcel.writeString accepts null and readString returns it as null, so unset strings
        // survive the round trip.
        dest.writeString(reviewType);
        dest.writeString(reviewTitle);
        dest.writeString(reviewDescription);
    }

    public int isUpdate() {
        return isUpdate;
    }

    public void setUpdate(int update) {
        isUpdate = update;
    }

    public int getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(int merchantID) {
        this.merchantID = merchantID;
    }

    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getReviewTitle() {
        return reviewTitle;
    }

    public void setReviewTitle(String reviewTitle) {
        this.reviewTitle = reviewTitle;
    }

    public String getReviewDescription() {
        return reviewDescription;
    }

    public void setReviewDescription(String reviewDescription) {
        this.reviewDescription = reviewDescription;
    }

    public int getUserReviewID() {
        return userReviewID;
    }

    public void setUserReviewID(int userReviewID) {
        this.userReviewID = userReviewID;
    }
}
