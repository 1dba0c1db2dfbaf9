/*
 * Builds the request for one menu of a merchant under a brand, addressed by brand, merchant and
 * menu ids under the v4/ controller. Callers fill the ids through the setters, then getMenuGroups
 * sets subFunction and sends. That one field decides both the path suffix and the auth type. An
 * order id above zero is added as a URL parameter, and the base params hook is not called.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMenuDetailRequest extends TesjorJSONObjectRequest {

    private int menuID;
    private int merchantId;
    private int brandsId;
    private int orderId;
    /**
     * Empty until getMenuGroups runs and never reset afterwards, so later sends on the same object
     * keep the menu_groups suffix and TOKEN auth.
     */
    private String subFunction;

    public GetMenuDetailRequest(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        if (TextUtils.isEmpty(subFunction)) {
            authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH_OR_TOKEN(getContext()));
        } else {
            authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
        }
    }

    @Override
    public String getFunctionName() {
        // Example: brand 3, merchant 7 and menu 12 give brands/3/merchants/7/menus/12, or
        // brands/3/merchants/7/menus/12/menu_groups once subFunction is set.
        String fun = String.format(Locale.US, "brands/%d/merchants/%d/menus/%d", getBrandsId(), getMerchantId(), getMenuID());
        if (!TextUtils.isEmpty(subFunction)) {
            fun += "/" + subFunction;
        }
        return fun;
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        if (getOrderId() > 0) {
            requestParams.put("order_id", getOrderId());
        }
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getBrandsId() {
        return brandsId;
    }

    public void setBrandsId(int brandsId) {
        this.brandsId = brandsId;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public void getMenuGroups(Response.Listener listener){
        subFunction = "menu_groups";
        execute(listener);
    }
}
