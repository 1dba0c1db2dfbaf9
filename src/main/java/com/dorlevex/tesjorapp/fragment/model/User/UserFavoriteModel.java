/*
 * Wraps one favorite record delivered under the JSON key user_favorite, which Gson maps to the
 * nested UserFav object; the outer object only carries that reference, and all values live in
 * UserFav.
 */
package com.dorlevex.tesjorapp.fragment.model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserFavoriteModel {
    /**
     * If user_favorite is missing from the JSON, userFav stays null, so callers must check it
     * before reading its fields.
     */
    @SerializedName("user_favorite")
    @Expose
    private UserFav userFav;

    public UserFav getUserFav() {
        return userFav;
    }

    public void setUserFav(UserFav userFav) {
        this.userFav = userFav;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing instance, as in
     * model.new UserFav().
     */
    public class UserFav {
        @SerializedName("id")
        @Expose
        private int id;
        /**
         * Status and object kind are kept as raw code strings; nothing here limits them to known
         * values.
         */
        @SerializedName("status_cd")
        @Expose
        private String statusCd;
        @SerializedName("favorite_object_cd")
        @Expose
        private String favoriteObjectCd;
        @SerializedName("user_id")
        @Expose
        private int userId;
        /**
         * An absent key leaves 0, which cannot be told apart from a reference id of 0.
         */
        @SerializedName("favorite_reference_id")
        @Expose
        private int favoriteReferenceId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getStatusCd() {
            return statusCd;
        }

        public void setStatusCd(String statusCd) {
            this.statusCd = statusCd;
        }

        public String getFavoriteObjectCd() {
            return favoriteObjectCd;
        }

        public void setFavoriteObjectCd(String favoriteObjectCd) {
            this.favoriteObjectCd = favoriteObjectCd;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getFavoriteReferenceId() {
            return favoriteReferenceId;
        }

        public void setFavoriteReferenceId(int favoriteReferenceId) {
            this.favoriteReferenceId = favoriteReferenceId;
        }
    }
}
