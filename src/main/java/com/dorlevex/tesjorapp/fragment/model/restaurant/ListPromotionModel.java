/*
 * Holds one promotion record as Gson reads it. The top level carries the promotion's text, dates,
 * type code and merchant link, a list of PromotionDetail rows holds order and amount limits, and a
 * MerchantPromotionPhoto holds its picture. Fields are public and are also reachable through
 * getters. Four getters (logo, url, end date and promotion type) turn null into an empty string;
 * the rest, including those of the nested classes, return the stored value as is. Boxed number and
 * Boolean types let missing JSON keys stay null instead of zero or false.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListPromotionModel {

    /**
     * Fields are public, so code can read them directly and bypass the null-to-empty conversions
     * in the getters.
     */
    @SerializedName("logo")
    @Expose
    public String logo;
    @SerializedName("url")
    @Expose
    public String url;
    /**
     * Boxed numbers stay null when their key is missing, and unboxing such a value into an int
     * throws.
     */
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("description")
    @Expose
    public String description;
    /**
     * Dates are plain strings; parsing and format checks are left to callers.
     */
    @SerializedName("start_date")
    @Expose
    public String startDate;
    @SerializedName("end_date")
    @Expose
    public String endDate;
    /**
     * Raw type code; getPromotionTypeCd maps null to "" so calling string methods on its result
     * does not throw.
     */
    @SerializedName("promotion_type_cd")
    @Expose
    public String promotionTypeCd;
    /**
     * Boolean, so getFeatured can return null; compare it with Boolean.TRUE instead of unboxing
     * it.
     */
    @SerializedName("is_featured")
    @Expose
    public Boolean isFeatured;
    @SerializedName("periodical_expire")
    @Expose
    public Integer periodicalExpire;
    @SerializedName("sector_cd")
    @Expose
    public String sectorCd;
    @SerializedName("merchant_id")
    @Expose
    public Integer merchantId;
    /**
     * Declared Integer, like the other whole-number fields, so Gson throws on a fractional JSON
     * number such as 1.5, while 2.0 reads as 2.
     */
    @SerializedName("promotion_credit_amt")
    @Expose
    public Integer promotionCreditAmt;
    @SerializedName("legal_name")
    @Expose
    public String legalName;
    @SerializedName("expired_date")
    @Expose
    public String expiredDate;

    /**
     * Starts as an empty list. It stays empty when the key is absent and Gson builds the object
     * through this class's no-argument constructor. An explicit JSON null or
     * setPromotionDetails(null) can still leave null here.
     */
    @SerializedName("promotion_details")
    @Expose
    public List<PromotionDetail> promotionDetails = new ArrayList<>();

    /**
     * Null when the JSON has no merchant_promotion_photo key.
     */
    @SerializedName("merchant_promotion_photo")
    @Expose
    public MerchantPromotionPhoto merchantPromotionPhoto;

    /**
     * Null becomes "", so callers can use the result directly with string methods; getUrl,
     * getEndDate and getPromotionTypeCd do the same.
     */
    public String getLogo() {
        return logo != null ? logo : "";
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike endDate, expiredDate is returned as is and may be null.
     */
    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate != null ? endDate : "";
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPromotionTypeCd() {
        return promotionTypeCd != null ? promotionTypeCd : "";
    }

    public void setPromotionTypeCd(String promotionTypeCd) {
        this.promotionTypeCd = promotionTypeCd;
    }

    public Boolean getFeatured() {
        return isFeatured;
    }

    /**
     * Assigns the isFeatured field; null is accepted.
     */
    public void setFeatured(Boolean featured) {
        isFeatured = featured;
    }

    public String getSectorCd() {
        return sectorCd;
    }

    public void setSectorCd(String sectorCd) {
        this.sectorCd = sectorCd;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public Integer getPeriodicalExpire() {
        return periodicalExpire;
    }

    public void setPeriodicalExpire(Integer periodicalExpire) {
        this.periodicalExpire = periodicalExpire;
    }

    public Integer getPromotionCreditAmt() {
        return promotionCreditAmt;
    }

    public void setPromotionCreditAmt(Integer promotionCreditAmt) {
        this.promotionCreditAmt = promotionCreditAmt;
    }

    public String getLegalName() {
        return legalName;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public MerchantPromotionPhoto getMerchantPromotionPhoto() {
        return merchantPromotionPhoto;
    }

    public void setMerchantPromotionPhoto(MerchantPromotionPhoto merchantPromotionPhoto) {
        this.merchantPromotionPhoto = merchantPromotionPhoto;
    }

    public List<PromotionDetail> getPromotionDetails() {
        return promotionDetails;
    }

    public void setPromotionDetails(List<PromotionDetail> promotionDetails) {
        this.promotionDetails = promotionDetails;
    }

    /**
     * Inner (non-static) classes: outside this class they are created through an enclosing
     * ListPromotionModel instance.
     */
    public class MerchantPromotionPhoto {

        /**
         * The photo record's own id, separate from photoId and merchantPromotionId.
         */
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("title")
        @Expose
        public String title;
        /**
         * File name and url are stored separately; nothing here builds one from the other.
         */
        @SerializedName("file_name")
        @Expose
        public String fileName;
        @SerializedName("description")
        @Expose
        public String description;
        /**
         * Codes are kept as raw strings with no check against known values.
         */
        @SerializedName("status_cd")
        @Expose
        public String statusCd;
        @SerializedName("photo_type_cd")
        @Expose
        public String photoTypeCd;
        @SerializedName("merchant_promotion_id")
        @Expose
        public Integer merchantPromotionId;
        @SerializedName("photo_id")
        @Expose
        public Integer photoId;
        @SerializedName("url")
        @Expose
        public String url;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getStatusCd() {
            return statusCd;
        }

        public void setStatusCd(String statusCd) {
            this.statusCd = statusCd;
        }

        public String getPhotoTypeCd() {
            return photoTypeCd;
        }

        public void setPhotoTypeCd(String photoTypeCd) {
            this.photoTypeCd = photoTypeCd;
        }

        public Integer getMerchantPromotionId() {
            return merchantPromotionId;
        }

        public void setMerchantPromotionId(Integer merchantPromotionId) {
            this.merchantPromotionId = merchantPromotionId;
        }

        public Integer getPhotoId() {
            return photoId;
        }

        public void setPhotoId(Integer photoId) {
            this.photoId = photoId;
        }

        /**
         * Returns the raw value, null included, unlike the outer getUrl, which maps null to "".
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * One row of limits for the promotion; the outer list may hold several rows or none.
     */
    public class PromotionDetail {

        @SerializedName("id")
        @Expose
        public Integer id;
        /**
         * Each minimum and maximum pair is stored as two separate nullable fields; nothing here
         * checks that the minimum is below the maximum.
         */
        @SerializedName("minimum_order_amt")
        @Expose
        public Integer minimumOrderAmt;
        @SerializedName("maximum_order_amt")
        @Expose
        public Integer maximumOrderAmt;
        @SerializedName("promotion_fix_amt")
        @Expose
        public Integer promotionFixAmt;
        @SerializedName("promotion_percentage")
        @Expose
        public Integer promotionPercentage;
        /**
         * Stored as a string, not a number; callers parse it if they need a distance.
         */
        @SerializedName("in_km_range")
        @Expose
        public String inKmRange;
        @SerializedName("minimum_order_qty")
        @Expose
        public Integer minimumOrderQty;
        @SerializedName("maximum_order_qty")
        @Expose
        public Integer maximumOrderQty;
        /**
         * Count of free items, stored next to the free-items payload below; both are kept as sent.
         */
        @SerializedName("promotion_free_qty")
        @Expose
        public Integer promotionFreeQty;
        /**
         * Typed java.lang.Object, so Gson fills it with its generic forms: a LinkedTreeMap for a
         * JSON object, an ArrayList for an array, a Double for a number, a String, a Boolean, or
         * null.
         */
        @SerializedName("promotion_free_items")
        @Expose
        public Object promotionFreeItems;
        /**
         * Limits on the promotion amount, kept apart from the order amount limits above.
         */
        @SerializedName("minimum_promotion_amt")
        @Expose
        public Integer minimumPromotionAmt;
        @SerializedName("maximum_promotion_amt")
        @Expose
        public Integer maximumPromotionAmt;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getMinimumOrderAmt() {
            return minimumOrderAmt;
        }

        public void setMinimumOrderAmt(Integer minimumOrderAmt) {
            this.minimumOrderAmt = minimumOrderAmt;
        }

        public Integer getMaximumOrderAmt() {
            return maximumOrderAmt;
        }

        public void setMaximumOrderAmt(Integer maximumOrderAmt) {
            this.maximumOrderAmt = maximumOrderAmt;
        }

        public Integer getPromotionFixAmt() {
            return promotionFixAmt;
        }

        public void setPromotionFixAmt(Integer promotionFixAmt) {
            this.promotionFixAmt = promotionFixAmt;
        }

        public Integer getPromotionPercentage() {
            return promotionPercentage;
        }

        public void setPromotionPercentage(Integer promotionPercentage) {
            this.promotionPercentage = promotionPercentage;
        }

        public String getInKmRange() {
            return inKmRange;
        }

        public void setInKmRange(String inKmRange) {
            this.inKmRange = inKmRange;
        }

        public Integer getMinimumOrderQty() {
            return minimumOrderQty;
        }

        public void setMinimumOrderQty(Integer minimumOrderQty) {
            this.minimumOrderQty = minimumOrderQty;
        }

        public Integer getMaximumOrderQty() {
            return maximumOrderQty;
        }

        public void setMaximumOrderQty(Integer maximumOrderQty) {
            this.maximumOrderQty = maximumOrderQty;
        }

        public Integer getPromotionFreeQty() {
            return promotionFreeQty;
        }

        public void setPromotionFreeQty(Integer promotionFreeQty) {
            this.promotionFreeQty = promotionFreeQty;
        }

        /**
         * Callers must check the runtime type before casting; see the note on the field.
         */
        public Object getPromotionFreeItems() {
            return promotionFreeItems;
        }

        public void setPromotionFreeItems(Object promotionFreeItems) {
            this.promotionFreeItems = promotionFreeItems;
        }

        public Integer getMinimumPromotionAmt() {
            return minimumPromotionAmt;
        }

        public void setMinimumPromotionAmt(Integer minimumPromotionAmt) {
            this.minimumPromotionAmt = minimumPromotionAmt;
        }

        public Integer getMaximumPromotionAmt() {
            return maximumPromotionAmt;
        }

        public void setMaximumPromotionAmt(Integer maximumPromotionAmt) {
            this.maximumPromotionAmt = maximumPromotionAmt;
        }

    }
}
