/*
 * Searches brands at brands under base v4/ with X_AUTH_OR_TOKEN auth. Callers set the filter
 * fields, and onGetUrlParams turns them into query parameters. onResponse tags the reply with this
 * class's simple name before the base class handles it.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrand extends TesjorJSONObjectRequest {

    private int limit;
    private String name;
    /**
     * Sent as is_popular on every request, and false when never set.
     */
    private boolean isPopular;
    private String order;
    private int offset;
    private String transactionTypeCd;
    private int brandCategoryId;

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public String getOrder() {
        // An empty order and popularity- on its own both become popularity-,name, so name breaks
        // ties, and the replacement is stored back in the field. For example, setOrder("name")
        // keeps name, while setOrder(null) yields popularity-,name.
        if(TextUtils.isEmpty(order) || TextUtils.equals(order, "popularity-")){
            order = "popularity-,name";
        }
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTransactionTypeCd() {
        return transactionTypeCd;
    }

    public void setTransactionTypeCd(String transactionTypeCd) {
        this.transactionTypeCd = transactionTypeCd;
    }

    public int getBrandCategoryId() {
        return brandCategoryId;
    }

    public void setBrandCategoryId(int brandCategoryId) {
        this.brandCategoryId = brandCategoryId;
    }

    public GetBrand(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH_OR_TOKEN(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return "brands";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        urlParams.put("limit", limit);
        urlParams.put("offset", offset);
        urlParams.put("order", getOrder());
        // name and transaction_type_cd are put even when they are null; how a null is handled is
        // left to the base classes' parameter holder.
        urlParams.put("name", getName());
        urlParams.put("is_popular", isPopular());
        // brand_category_id is sent only for a positive id, so the default of 0 applies no
        // category filter.
        if (getBrandCategoryId() > 0) urlParams.put("brand_category_id", getBrandCategoryId());
        urlParams.put("transaction_type_cd", getTransactionTypeCd());
        super.onGetUrlParams(urlParams);
    }

    @Override
    public void onResponse(JSONObject responseJSON) {
        try {
            // The Function key lets later handlers see that the reply came from GetBrand. A
            // JSONException is only printed, and the response still passes on to the base class.
            responseJSON.put("Function", getClass().getSimpleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onResponse(responseJSON);
    }
}
