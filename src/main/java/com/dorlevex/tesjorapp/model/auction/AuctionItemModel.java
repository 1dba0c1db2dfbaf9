/*
 * Carries one auction list entry as Gson reads it from snake_case JSON keys: dates kept as raw
 * strings, amounts as ints, start_in and end_in as longs, and two Banner objects for banner and
 * logo. Missing keys leave numbers at 0, isWinner false and references null. Every field except
 * logo has a setter that stores its value without checks; logo is filled only by deserialization.
 */
package com.dorlevex.tesjorapp.model.auction;

import com.google.gson.annotations.SerializedName;

public class AuctionItemModel {
    /**
     * Kept as the string sent; no date parsing happens here, so format errors surface only where a
     * caller parses it.
     */
    @SerializedName("end_date")
    private String endDate;

    @SerializedName("is_winner")
    private boolean isWinner;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("name")
    private String name;

    @SerializedName("banner")
    private Banner banner;

    /**
     * Uses the same Banner type as banner but is read from its own key; it has a getter and no
     * setter.
     */
    @SerializedName("logo")
    private Banner logo;

    @SerializedName("id")
    private int id;

    @SerializedName("minimum_bid_amt")
    private int minimumBidAmt;

    /**
     * start_in and end_in are numbers held as longs beside the string dates; this class does not
     * relate the two forms.
     */
    @SerializedName("start_in")
    private long startIn;

    @SerializedName("highest_bid")
    private int highestBid;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_in")
    private long endIn;

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setIsWinner(boolean isWinner) {
        this.isWinner = isWinner;
    }

    /**
     * The doubled is prefix follows the field name isWinner; Gson binds the field through the
     * is_winner annotation regardless.
     */
    public boolean isIsWinner() {
        return isWinner;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Banner getBanner() {
        return banner;
    }

    public Banner getLogo() {
        return logo;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMinimumBidAmt(int minimumBidAmt) {
        this.minimumBidAmt = minimumBidAmt;
    }

    public int getMinimumBidAmt() {
        return minimumBidAmt;
    }

    public void setStartIn(long startIn) {
        this.startIn = startIn;
    }

    public long getStartIn() {
        return startIn;
    }

    public void setHighestBid(int highestBid) {
        this.highestBid = highestBid;
    }

    public int getHighestBid() {
        return highestBid;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndIn(long endIn) {
        this.endIn = endIn;
    }

    public long getEndIn() {
        return endIn;
    }

    @Override
    public String toString() {
        // Prints each value in quotes under its JSON key name, numbers and booleans included; logo
        // is left out, so two entries that differ only in logo print the same.
        return
                "AuctionItemModel{" +
                        "end_date = '" + endDate + '\'' +
                        ",is_winner = '" + isWinner + '\'' +
                        ",full_name = '" + fullName + '\'' +
                        ",file_name = '" + fileName + '\'' +
                        ",name = '" + name + '\'' +
                        ",banner = '" + banner + '\'' +
                        ",id = '" + id + '\'' +
                        ",minimum_bid_amt = '" + minimumBidAmt + '\'' +
                        ",start_in = '" + startIn + '\'' +
                        ",highest_bid = '" + highestBid + '\'' +
                        ",start_date = '" + startDate + '\'' +
                        ",end_in = '" + endIn + '\'' +
                        "}";
    }
}
