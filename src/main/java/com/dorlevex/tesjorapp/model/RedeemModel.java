/*
 * Gson reads a brand's redeem response into RedeemModel, and each Datum is one item. Datum also
 * travels between screens through a Parcel. writeToParcel and CREATOR must handle the same fields
 * in the same order, or the values come back shifted.
 */
package com.dorlevex.tesjorapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A brand's redeemable items and whether it takes point donations.
 */
public class RedeemModel {
    /**
     * This starts as an empty list, so getData is non-null when the response has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<Datum> data = new ArrayList<>();
    @SerializedName("enabled_charity")
    @Expose
    private boolean enabledCharity;

    public List<Datum> getData() {
        return data;
    }

    public boolean getEnabledCharity() {
        return enabledCharity;
    }

    /**
     * One redeemable item; Parcelable so RedeemActivity gets it as an extra.
     */
    public static class Datum implements Parcelable {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("logo_file_name")
        @Expose
        private String logoFileName;
        @SerializedName("redeem_point")
        @Expose
        private int redeemPoint;

        /**
         * This reads the fields in exactly the order writeToParcel writes them: int id, name,
         * logoFileName, then int redeemPoint. A new field must go into both at the same position,
         * or every later value would be read from the wrong slot.
         */
        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel in) {
                // Datum declares no constructor, so this uses the implicit no-arg one. CREATOR is
                // nested in Datum, so it can set the private fields directly.
                Datum datum = new Datum();
                datum.id = in.readInt();
                datum.name = in.readString();
                datum.logoFileName = in.readString();
                datum.redeemPoint = in.readInt();
                return datum;
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogoFileName() {
            return logoFileName;
        }

        public int getRedeemPoint() {
            return redeemPoint;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(logoFileName);
            dest.writeInt(redeemPoint);
        }
    }
}
