/*
 * Builds the request for one merchant of a brand under v4/, with an optional photos or videos
 * sub-resource. Auth comes from the object's own AuthHolder, which is filled with X_AUTH_OR_TOKEN
 * at construction and switched to TOKEN by getPhotos or getVideos. onCreateAuthType then copies
 * that holder's headers into the holder it is given. The order id, when above zero, and the
 * transaction type code go into the URL params.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMerchantDetailsRequester extends TesjorJSONObjectRequest {

    private int merchantID;
    private int brandId;
    /**
     * Auth source read by onCreateAuthType; its header map is cleared and refilled before each
     * photos or videos send.
     */
    private TesjorSuperRequest.AuthHolder mAuthHolder;
    /**
     * Path suffix. When null, the plain merchant path is sent; once getPhotos or getVideos sets
     * it, it stays set for later sends.
     */
    private String option;
    private int orderId;
    private String transactionTypeCd;

    public GetMerchantDetailsRequester(Context context) {
        super(context);
        mAuthHolder = new TesjorSuperRequest.AuthHolder();
        mAuthHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        // Copies header entries instead of adding auth types, so whatever mAuthHolder holds at
        // send time is what gets used.
        authHolder.getAuthHeader().putAll(mAuthHolder.getAuthHeader());
    }

    @Override
    public String getFunctionName() {
        String path = String.format(Locale.ENGLISH, "brands/%d/merchants/%d", getBrandId(), getMerchantID());
        if (!TextUtils.isEmpty(option)) {
            path += "/" + option;
        }
        return path;
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        if (getOrderId() > 0) {
            requestParams.put("order_id", getOrderId());
        }
        requestParams.put("transaction_type_cd", getTransactionTypeCd());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public int getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(int merchantID) {
        this.merchantID = merchantID;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void getPhotos(Response.Listener response) {
        mAuthHolder.getAuthHeader().clear();
        mAuthHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
        option = "photos";
        execute(response);
    }
    public void getVideos(Response.Listener response) {
        mAuthHolder.getAuthHeader().clear();
        mAuthHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
        option = "videos";
        execute(response);
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }
}
