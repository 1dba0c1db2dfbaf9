/*
 * Builds the branch list request for one brand under v4/. It is created through with() and
 * configured by chained setters that return the same object. The URL params depend on whether
 * LocationController reports that location is available. If it is, the saved longitude and
 * latitude are sent and results are ordered by distance; otherwise they are ordered by legal_name.
 * The transaction type code is sent in both cases.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.services.map.LocationController;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMerchantBranch extends TesjorJSONObjectRequest {

    private int brandId;

    /**
     * Sent as transaction_type_cd on every request; it stays null until setTransactionTypeCd is
     * called.
     */
    private String transactionTypeCd;

    public static GetMerchantBranch with(Context context){
        return new GetMerchantBranch(context);
    }

    private GetMerchantBranch(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.US, "brands/%d/merchants", getBrandId());
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        super.onGetUrlParams(requestParams);
        // The coordinates come from AppSharedPreferences, not from LocationController, which only
        // decides whether they are sent.
        if(LocationController.getInstance(getContext()).isGetLocation()) {
            requestParams.put("longitude", AppSharedPreferences.getConstant(getContext()).getLongitude());
            requestParams.put("latitude", AppSharedPreferences.getConstant(getContext()).getLatitude());
            requestParams.put("order", "distance");
        }else{
            requestParams.put("order", "legal_name");
        }
        requestParams.put("transaction_type_cd",getTransactionTypeCd());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public int getBrandId() {
        return brandId;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public GetMerchantBranch setBrandId(int brandId) {
        this.brandId = brandId;
        return this;
    }

    public GetMerchantBranch setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
        return this;
    }
}
