/*
 * Fetches the delivery zones of one merchant of one brand, with TOKEN auth under base v4/. Both
 * ids go into the path, so set them before the URL is built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONArray;

/**
 * Extends the array form of the request, so the response is a JSONArray rather than an object.
 */
public class GetBrandDeliveryZone extends TesjorJSONArrayRequest {

    private int brandId;
    private int merchantId;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public GetBrandDeliveryZone(Context context) {
        super(context);
    }


    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        // Brand 3 and merchant 8 give brands/3/merchants/8/delivery_zones, and Locale.ENGLISH
        // keeps the digits ASCII.
        return String.format(Locale.ENGLISH, "brands/%d/merchants/%d/delivery_zones", getBrandId(), getMerchantId());
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONArray>.RequestParams urlParams) {
        super.onGetUrlParams(urlParams);
    }
}
