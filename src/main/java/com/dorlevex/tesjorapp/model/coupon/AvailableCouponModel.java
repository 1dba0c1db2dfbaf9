/*
 * Holds a coupon response whose "data" array Gson maps into Data entries, each with brand and
 * category labels, a file name and two credit amounts. Callers read the list through getData,
 * which never returns null, and then read each entry through plain getters.
 */
package com.dorlevex.tesjorapp.model.coupon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvailableCouponModel {

    /**
     * Starts as an empty list, but Gson replaces it with whatever the "data" key holds. An
     * explicit JSON null, or setData(null), leaves it null.
     */
    @Expose
    @SerializedName("data")
    private List<Data> data = new ArrayList<>();

    public List<Data> getData() {
        // When the field is null, each call returns a new empty list that is not stored, so items
        // added to it are lost. Otherwise the stored list itself is returned.
        return data == null ?  new ArrayList<>() : data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing instance, as in outer.new
     * Data().
     */
    public class Data{
        @Expose
        @SerializedName("brand_category_names")
        private String brandCategoryNames;
        @Expose
        @SerializedName("file_name")
        private String fileName;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("list_menu_category_cd")
        private String listMenuCategoryCd;
        @Expose
        @SerializedName("brand_id")
        private int brandId;
        /**
         * Both credit amounts stay 0.0 when their keys are absent, so a zero balance cannot be
         * told apart from a missing value.
         */
        @Expose
        @SerializedName("begin_credit_amt")
        private double beginCreditAmt;
        @Expose
        @SerializedName("remain_credit_amt")
        private double remainCreditAmt;

        public String getBrandCategoryNames() {
            return brandCategoryNames;
        }

        public void setBrandCategoryNames(String brandCategoryNames) {
            this.brandCategoryNames = brandCategoryNames;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getRemainCreditAmt() {
            return remainCreditAmt;
        }

        public void setRemainCreditAmt(double remainCreditAmt) {
            this.remainCreditAmt = remainCreditAmt;
        }

        public double getBeginCreditAmt() {
            return beginCreditAmt;
        }

        public void setBeginCreditAmt(double beginCreditAmt) {
            this.beginCreditAmt = beginCreditAmt;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public String getListMenuCategoryCd() {
            return listMenuCategoryCd;
        }

        public void setListMenuCategoryCd(String listMenuCategoryCd) {
            this.listMenuCategoryCd = listMenuCategoryCd;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
}
