/*
 * Carries one favorite entry as Gson reads it from JSON. The top level holds the entry's id, an
 * object code string, a reference id and a brand id. The nested Object class holds the details of
 * the favorited item, such as its name, location, images and codes. Getters and setters only store
 * and return fields, with no checks or conversions. Each field's @SerializedName gives its JSON
 * key, and @Expose keeps the field in when Gson is built to require that annotation.
 */
package com.dorlevex.tesjorapp.fragment.model.favorite;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteModel {
    /**
     * Primitive int fields read as 0 when their JSON key is missing, so a stored 0 cannot be told
     * apart from an absent value.
     */
    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Kept as the raw code string from JSON; no value is checked here.
     */
    @SerializedName("favorite_object_cd")
    @Expose
    private String favoriteObjectCd;
    @SerializedName("favorite_reference_id")
    @Expose
    private int favoriteReferenceId;
    @SerializedName("brand_id")
    @Expose
    private int brandId;
    /**
     * The type here is the nested FavoriteModel.Object declared below, not java.lang.Object,
     * because the inner class name shadows it inside this class; the field stays null when the
     * JSON has no "object" key.
     */
    @SerializedName("object")
    @Expose
    private Object object;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFavoriteObjectCd() {
        return favoriteObjectCd;
    }

    public void setFavoriteObjectCd(String favoriteObjectCd) {
        this.favoriteObjectCd = favoriteObjectCd;
    }

    public int getFavoriteReferenceId() {
        return favoriteReferenceId;
    }

    public void setFavoriteReferenceId(int favoriteReferenceId) {
        this.favoriteReferenceId = favoriteReferenceId;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * Inner (non-static) class, so code outside FavoriteModel needs an enclosing instance to
     * create it with new.
     */
    public class Object {
        /**
         * Integer rather than int, so a missing or null merchant_id leaves this null, and unboxing
         * it into an int would then throw.
         */
        @SerializedName("merchant_id")
        @Expose
        private Integer merchantId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Coordinates arrive and are kept as strings; callers must parse them to numbers
         * themselves.
         */
        @SerializedName("latitude")
        @Expose
        private String latitude;
        @SerializedName("longitude")
        @Expose
        private String longitude;
        @SerializedName("list_menu_category_cd")
        @Expose
        private String listMenuCategoryCd;
        @SerializedName("sector_cd")
        @Expose
        private String sectorCd;
        @SerializedName("city_name")
        @Expose
        private String cityName;
        @SerializedName("state_name")
        @Expose
        private String stateName;
        @SerializedName("logo")
        @Expose
        private String logo;
        @SerializedName("banner")
        @Expose
        private String banner;
        @SerializedName("video360")
        @Expose
        private String video360;
        @SerializedName("transaction_type_cd")
        @Expose
        private String transactionTypeCd;
        /**
         * Same JSON key as the outer brandId but a separate field; each is filled from its own
         * level of the JSON.
         */
        @SerializedName("brand_id")
        @Expose
        private int brandId;

        public String getTransactionTypeCd() {
            return transactionTypeCd;
        }

        public void setTransactionTypeCd(String transactionTypeCd) {
            this.transactionTypeCd = transactionTypeCd;
        }

        public Integer getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(Integer merchantId) {
            this.merchantId = merchantId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getListMenuCategoryCd() {
            return listMenuCategoryCd;
        }

        public void setListMenuCategoryCd(String listMenuCategoryCd) {
            this.listMenuCategoryCd = listMenuCategoryCd;
        }

        public String getSectorCd() {
            return sectorCd;
        }

        public void setSectorCd(String sectorCd) {
            this.sectorCd = sectorCd;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getVideo360() {
            return video360;
        }

        public void setVideo360(String video360) {
            this.video360 = video360;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }
    }
}
