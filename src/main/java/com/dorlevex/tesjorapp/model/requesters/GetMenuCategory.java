/*
 * Fetches the menu categories for one merchant of one brand under "v4/", using X_AUTH when
 * possible and TOKEN otherwise. It is an array request. Both ids are given to the constructor and
 * can be changed with the setters before sending.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONArrayRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMenuCategory extends TesjorJSONArrayRequest {

    private int brandId;
    private int merchantId;

    public GetMenuCategory(Context context, int brandId, int merchantId) {
        super(context);
        this.brandId = brandId;
        this.merchantId = merchantId;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // Locale.US keeps the ids in ASCII digits. Brand 3 and merchant 7 give
        // "brands/3/merchants/7/menu_categories".
        return String.format(Locale.US, "brands/%d/merchants/%d/menu_categories", getBrandId(), getMerchantId());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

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
}
