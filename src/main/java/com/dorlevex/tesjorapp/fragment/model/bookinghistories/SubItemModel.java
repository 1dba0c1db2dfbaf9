/*
 * Gson fills one ordered item from the keys named on its fields; a missing total_qty reads as 0,
 * and a missing banner leaves getBanner null, so callers check it before building the photo
 * address.
 */
package com.dorlevex.tesjorapp.fragment.model.bookinghistories;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ordered item of a transaction's "item" array.
 */
public class SubItemModel {
    @SerializedName("item_name")
    @Expose
    private String itemName;
    @SerializedName("total_qty")
    @Expose
    private int totalQty;
    @SerializedName("banner")
    @Expose
    private Banner banner;

    public String getItemName() {
        return itemName;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public Banner getBanner() {
        return banner;
    }

    /**
     * The item photo; its address is url + file_name.
     */
    public static class Banner {
        /**
         * Either part is null when its key is missing.
         */
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("file_name")
        @Expose
        private String fileName;

        public String getUrl() {
            return url;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
