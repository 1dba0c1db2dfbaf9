/*
 * Describes one bid in an auction's recent-bidders list: the bidder's full name and file name, the
 * amount, the creation time as a string, and the user id. The constructor sets all five fields for
 * code that builds entries directly. The class has no no-arg constructor, so when Gson parses a
 * list it allocates instances without running this one and fills the fields from the JSON keys.
 */
package com.dorlevex.tesjorapp.model.auction;

import com.google.gson.annotations.SerializedName;

public class LastBiddersModel {
    @SerializedName("full_name")
    private String fullName;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("bid_amt")
    private int bidAmt;

    @SerializedName("created_date")
    private String createdDate;

    @SerializedName("user_id")
    private int userId;

    /**
     * The argument order differs from the field order: userId, fullName, bidAmt, fileName,
     * createdDate. Swapping the two String arguments still compiles.
     */
    public LastBiddersModel(int userId, String fullName, int bidAmt, String fileName, String createdDate) {
        this.userId = userId;
        this.fullName = fullName;
        this.bidAmt = bidAmt;
        this.fileName = fileName;
        this.createdDate = createdDate;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setBidAmt(int bidAmt) {
        this.bidAmt = bidAmt;
    }

    public int getBidAmt() {
        return bidAmt;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints all five fields; a null string appears as null inside the quotes, for example
        // fullName='null'.
        return "LastBiddersModel{" +
                "fullName='" + fullName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", bidAmt=" + bidAmt +
                ", createdDate='" + createdDate + '\'' +
                ", userId=" + userId +
                '}';
    }
}
