/*
 * Carries one auction's details as Gson reads them from snake_case JSON keys, with each field
 * bound by @SerializedName: descriptions, fees, bid amounts, timing counters, a banner,
 * my-last-bid and winner values, and a list of recent bidders. Keys absent from the JSON leave
 * numbers at 0, booleans false and references null, so callers must null-check the strings, banner
 * and lastBidders. Every field also has a plain setter that stores the value without checks, and
 * toString prints all fields for logging.
 */
package com.dorlevex.tesjorapp.model.auction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuctionBidModel {

    /**
     * Static, so Gson neither reads nor writes it; it is a constant whose value equals its own
     * name and sits outside the JSON mapping.
     */
    public static final String AUCTION_ID = "AUCTION_ID";

    @SerializedName("bid_description")
    private String bidDescription;

    @SerializedName("description")
    private String description;

    @SerializedName("redeem_description")
    private String redeemDescription;

    /**
     * The amounts are ints, so a JSON value with a fraction or one beyond int range makes Gson
     * fail the parse instead of rounding it.
     */
    @SerializedName("entrance_fee_amt")
    private int entranceFeeAmt;

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("highest_bid")
    private int highestBid;

    /**
     * Gson builds these elements without running the LastBiddersModel constructor; the field is
     * null when the key is missing and an empty list when the JSON array is empty.
     */
    @SerializedName("last_bidders")
    private List<LastBiddersModel> lastBidders;

    @SerializedName("minimum_bid_amt")
    private int minimumBidAmt;

    /**
     * Held as a long with no unit conversion; the raw number from end_in is kept exactly as sent.
     */
    @SerializedName("end_in")
    private long endIn;

    @SerializedName("start_in")
    private long startIn;

    @SerializedName("banner")
    private Banner banner;

    @SerializedName("my_last_bid")
    private int myLastBid;

    /**
     * The field keeps the is prefix, so its accessors are isIsWinner and setIsWinner; Gson binds
     * it through the annotation, not through these names.
     */
    @SerializedName("is_winner")
    private boolean isWinner;

    @SerializedName("entrance_fee_description")
    private String entranceFeeDes;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("full_name")
    private String fullName;

    @SerializedName("tesjor_point")
    private int tesjorPoint;

    @SerializedName("share_link")
    private String shareLink;


    public long getStartIn() {
        return startIn;
    }

    public void setStartIn(long startIn) {
        this.startIn = startIn;
    }

    public void setIsWinner(boolean isWinner) {
        this.isWinner = isWinner;
    }

    public boolean isIsWinner() {
        return isWinner;
    }

    public void setMyLastBid(int myLastBid) {
        this.myLastBid = myLastBid;
    }

    public int getMyLastBid() {
        return myLastBid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getRedeemDescription() {
        return redeemDescription;
    }

    public void setRedeemDescription(String redeemDescription) {
        this.redeemDescription = redeemDescription;
    }

    public String getBidDescription() {
        return bidDescription;
    }

    public void setBidDescription(String bidDescription) {
        this.bidDescription = bidDescription;
    }

    public String getEntranceFeeDes() {
        return entranceFeeDes;
    }

    public void setEntranceFeeDes(String entranceFeeDes) {
        this.entranceFeeDes = entranceFeeDes;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setEntranceFeeAmt(int entranceFeeAmt) {
        this.entranceFeeAmt = entranceFeeAmt;
    }

    public int getEntranceFeeAmt() {
        return entranceFeeAmt;
    }

    public void setHighestBid(int highestBid) {
        this.highestBid = highestBid;
    }

    public int getHighestBid() {
        return highestBid;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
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

    /**
     * Stores the caller's list itself, so later changes to that list show through getLastBidders.
     */
    public void setLastBidders(List<LastBiddersModel> lastBidders) {
        this.lastBidders = lastBidders;
    }

    public List<LastBiddersModel> getLastBidders() {
        return lastBidders;
    }

    public void setEndIn(long endIn) {
        this.endIn = endIn;
    }

    public long getEndIn() {
        return endIn;
    }

    public int getTesjorPoint() {
        return tesjorPoint;
    }

    public void setTesjorPoint(int tesjorPoint) {
        this.tesjorPoint = tesjorPoint;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    @Override
    public String toString() {
        // Concatenates all nineteen fields; banner and lastBidders print through their own
        // toString, and null references print as null.
        return "AuctionBidModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", redeemDescription='" + redeemDescription + '\'' +
                ", bidDescription='" + bidDescription + '\'' +
                ", entranceFeeDes='" + entranceFeeDes + '\'' +
                ", entranceFeeAmt=" + entranceFeeAmt +
                ", minimumBidAmt=" + minimumBidAmt +
                ", endIn=" + endIn +
                ", startIn=" + startIn +
                ", banner=" + banner +
                ", highestBid=" + highestBid +
                ", myLastBid=" + myLastBid +
                ", tesjorPoint=" + tesjorPoint +
                ", isWinner=" + isWinner +
                ", fullName='" + fullName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", lastBidders=" + lastBidders +
                '}';
    }
}
