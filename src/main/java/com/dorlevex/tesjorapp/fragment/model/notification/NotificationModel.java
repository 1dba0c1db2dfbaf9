/*
 * Gson maps one notification from the keys named on its fields; missing numbers read as 0 and
 * missing strings as null, except the photo, which starts as an empty string. Only a missing
 * notification_photo key keeps that default, because Gson writes an explicit JSON null over it.
 * Only setRead changes a model after parsing.
 */
package com.dorlevex.tesjorapp.fragment.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One notification of the list. notification_type_cd decides what a tap opens; reference_id is
 * the order, auction or restaurant it is about.
 */
public class NotificationModel {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("notification_type_cd")
    @Expose
    private String notificationTypeCd;
    @SerializedName("reference_id")
    @Expose
    private int referenceId;
    @SerializedName("brand_id")
    @Expose
    private int brandId;
    @SerializedName("merchant_id")
    @Expose
    private int merchantId;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Display text as the server sends it; the model does no time arithmetic.
     */
    @SerializedName("time_ago")
    @Expose
    private String timeAgo;
    /**
     * "" when absent, so the list can test it with isEmpty.
     */
    @SerializedName("notification_photo")
    @Expose
    private String notificationPhoto = "";
    @SerializedName("msg_user_id")
    @Expose
    private int msgUserId;
    @SerializedName("is_read")
    @Expose
    private boolean isRead;
    /**
     * Null when the response has no announcement key, so read it only after a null check.
     */
    @SerializedName("announcement")
    @Expose
    private Announcement announcement;

    public int getId() {
        return id;
    }

    public String getNotificationTypeCd() {
        return notificationTypeCd;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getNotificationPhoto() {
        return notificationPhoto;
    }

    public int getMsgUserId() {
        return msgUserId;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * Changes only this copy; nothing here sends the read state back.
     */
    public void setRead(boolean read) {
        isRead = read;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    /**
     * The announcement an NAF, NAR or NAG notification shows again.
     */
    public static class Announcement {
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("link_text")
        @Expose
        private String linkText;
        @SerializedName("link_url")
        @Expose
        private String linkUrl;
        @SerializedName("file_name")
        @Expose
        private String fileName;
        /**
         * The announcement's own merchant and brand, read from its own keys; they can differ from
         * the notification's brandId and merchantId.
         */
        @SerializedName("merchant_id")
        @Expose
        private int merchantId;
        @SerializedName("brand_id")
        @Expose
        private int brandId;
        @SerializedName("transaction_type_cd")
        @Expose
        private String tranTypeCd;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLinkText() {
            return linkText;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public int getBrandId() {
            return brandId;
        }

        public String getTranTypeCd() {
            return tranTypeCd;
        }
    }
}
