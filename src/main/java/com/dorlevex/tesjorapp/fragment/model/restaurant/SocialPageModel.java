/*
 * Holds one social-page link of a merchant as mapped from JSON by Gson: an id, the link, a
 * page-type code, a status code and the merchant id. Its three String getters return "" in place
 * of null, so display code gets text even when the JSON omitted a key. The setters store whatever
 * is passed, null included.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialPageModel {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("page_link")
    @Expose
    private String pageLink;
    @SerializedName("social_page_cd")
    @Expose
    private String socialPageCd;
    @SerializedName("status_cd")
    @Expose
    private String statusCd;
    /**
     * Both ids are primitive, so an absent key reads as 0.
     */
    @SerializedName("merchant_id")
    @Expose
    private int merchantId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPageLink() {
        return pageLink != null ? pageLink : "";
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public String getSocialPageCd() {
        return socialPageCd != null ? socialPageCd : "";
    }

    public void setSocialPageCd(String socialPageCd) {
        this.socialPageCd = socialPageCd;
    }

    public String getStatusCd() {
        return statusCd != null ? statusCd : "";
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }



}
