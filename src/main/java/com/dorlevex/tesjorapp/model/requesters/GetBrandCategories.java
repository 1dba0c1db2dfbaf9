/*
 * Loads brand categories from brand_categories under base v4/ with TOKEN auth, in one request for
 * up to 1000 items sorted by name.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetBrandCategories extends TesjorJSONObjectRequest {

    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public GetBrandCategories(Context context) {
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
        return "brand_categories";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        // Limit, offset and order are constants: one page starting at 0, holding up to 1000
        // categories, ordered by name.
        urlParams.put("limit", 1000);
        urlParams.put("offset", 0);
        urlParams.put("order", "name");
        super.onGetUrlParams(urlParams);
    }

}
