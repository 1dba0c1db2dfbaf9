/*
 * Holds a loyalty-points response that Gson decodes: a top-level unused count and total count, a
 * list of per-entry earned-point records, and paging metadata. Each field is mapped to its JSON
 * key through @SerializedName. @Expose marks each field for a Gson instance built to honour that
 * annotation. PointEarned and Meatadata are inner (non-static) classes, so creating one in code
 * needs an enclosing instance, as in model.new PointEarned().
 */
package com.dorlevex.tesjorapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyPointModel {
    /**
     * Read from "unused_points". Nothing here checks it against totalPoints, so the two counts are
     * only as consistent as the JSON that filled them.
     */
    @Expose
    @SerializedName("unused_points")
    private int unusedPoints;

    public int getUnusedPoints() {
        return unusedPoints;
    }

    public void setUnusedPoints(int unusedPoints) {
        this.unusedPoints = unusedPoints;
    }

    @Expose
    @SerializedName("total_points")
    private int totalPoints;

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    /**
     * One element of the "point_earned" array. Every field is a plain value copied from JSON with
     * no validation, and a key missing from the JSON leaves its field at the default of 0 or null.
     */
    public class PointEarned {
        @Expose
        @SerializedName("earned_all_time")
        private int pointEarnedAllTime;
        @Expose
        @SerializedName("point_earned")
        private int pointEarned;
        /**
         * Kept as an int rather than a boolean, so the JSON must carry a number here. Callers
         * compare the raw value themselves, because no boolean accessor exists.
         */
        @Expose
        @SerializedName("is_enabled_charity")
        private int isEnabledCharity;
        @Expose
        @SerializedName("is_enabled_loyalty")
        private int isEnabledLoyalty;
        /**
         * Carried exactly as received. Nothing here splits or parses the string.
         */
        @Expose
        @SerializedName("list_menu_category_cd")
        private String listMenuCategoryCd;
        @Expose
        @SerializedName("banner_file_name")
        private String bannerFileName;
        @Expose
        @SerializedName("logo_file_name")
        private String logoFileName;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("url")
        private String url;

        @Expose
        @SerializedName("points_to_1dolla")
        private int points_to_1dolla;

        public int getPoints_to_1dolla() {
            return points_to_1dolla;
        }

        public void setPoints_to_1dolla(int points_to_1dolla) {
            this.points_to_1dolla = points_to_1dolla;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogoFileName() {
            return logoFileName;
        }

        public void setLogoFileName(String logoFileName) {
            this.logoFileName = logoFileName;
        }

        public String getBannerFileName() {
            return bannerFileName;
        }

        public void setBannerFileName(String bannerFileName) {
            this.bannerFileName = bannerFileName;
        }

        public String getListMenuCategoryCd() {
            return listMenuCategoryCd;
        }

        public void setListMenuCategoryCd(String listMenuCategoryCd) {
            this.listMenuCategoryCd = listMenuCategoryCd;
        }

        public int getIsEnabledLoyalty() {
            return isEnabledLoyalty;
        }

        public void setIsEnabledLoyalty(int isEnabledLoyalty) {
            this.isEnabledLoyalty = isEnabledLoyalty;
        }

        public int getIsEnabledCharity() {
            return isEnabledCharity;
        }

        public void setIsEnabledCharity(int isEnabledCharity) {
            this.isEnabledCharity = isEnabledCharity;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPointEarned() {
            return pointEarned;
        }

        public void setPointEarned(int pointEarned) {
            this.pointEarned = pointEarned;
        }

        public int getPointEarnedAllTime() {
            return pointEarnedAllTime;
        }

        public void setPointEarnedAllTime(int pointEarnedAllTime) {
            this.pointEarnedAllTime = pointEarnedAllTime;
        }
    }

    /**
     * Paging data for the list: total, limit and offset. All three default to 0 when the object is
     * built in code or the keys are absent.
     */
    public class Meatadata {
        @Expose
        @SerializedName("total")
        private int total;
        @Expose
        @SerializedName("limit")
        private int limit;
        @Expose
        @SerializedName("offset")
        private int offset;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    /**
     * Starts as an empty list, so a model created with new returns an empty list rather than null.
     * setPointEarned can still replace it with null.
     */
    @Expose
    @SerializedName("point_earned")
    private List<PointEarned> pointEarned = new ArrayList<>();

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this model.
     */
    public List<PointEarned> getPointEarned() {
        return pointEarned;
    }

    public void setPointEarned(List<PointEarned> pointEarned) {
        this.pointEarned = pointEarned;
    }

    /**
     * The key must match the JSON spelling "meatadata" exactly. This field stays null until it is
     * decoded or set, so readers need a null check.
     */
    @Expose
    @SerializedName("meatadata")
    private Meatadata meatadata;

    public Meatadata getMeatadata() {
        return meatadata;
    }

    public void setMeatadata(Meatadata meatadata) {
        this.meatadata = meatadata;
    }
}
