/*
 * Gson-mapped record of one user's share in a group payment: user id, full name, file name, order
 * amount and payment amount. The constructor sets all five fields, and afterwards only the payment
 * amount can change, through setPaymentAmount.
 */
package com.dorlevex.tesjorapp.model;

import com.google.gson.annotations.SerializedName;

public class GroupPayUserModel {
    @SerializedName("user_id")
    private int mUserId;

    @SerializedName("full_name")
    private String mFullName;

    @SerializedName("file_name")
    private String mFileName;

    @SerializedName("order_amt")
    private double mOrderAmount;

    @SerializedName("payment_amt")
    private double mPaymentAmount;

    public GroupPayUserModel(int mUserId, String mFullName, String mFileName, double mOrderAmount, double mPaymentAmount) {
        this.mUserId = mUserId;
        this.mFullName = mFullName;
        this.mFileName = mFileName;
        this.mOrderAmount = mOrderAmount;
        this.mPaymentAmount = mPaymentAmount;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getFileName() {
        return mFileName;
    }

    public double getOrderAmount() {
        return mOrderAmount;
    }

    public double getPaymentAmount() {
        return mPaymentAmount;
    }

    /**
     * The only mutator, so a user's payment amount can be reassigned while the order amount stays
     * fixed.
     */
    public void setPaymentAmount(double mPaymentAmount) {
        this.mPaymentAmount = mPaymentAmount;
    }

    @Override
    public String toString() {
        // Each field segment starts with a comma, so the output opens as GroupPayUserModel{,
        // mUserId=3 followed by the other fields.
        return "GroupPayUserModel{" +
                ", mUserId=" + mUserId +
                ", mFullName='" + mFullName + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mOrderAmount=" + mOrderAmount +
                ", mPaymentAmount=" + mPaymentAmount +
                '}';
    }
}
