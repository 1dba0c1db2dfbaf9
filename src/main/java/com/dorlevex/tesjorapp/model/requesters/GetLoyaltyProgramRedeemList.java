/*
 * Fetches a brand's active loyalty redeem list under "v2/" with TOKEN auth. It supports a fluent
 * with/setId/setErrorListener chain. The brand id has to be set before sending, because the path
 * is built from it.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Response;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetLoyaltyProgramRedeemList extends TesjorJSONObjectRequest {
    private int brandId;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public GetLoyaltyProgramRedeemList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The status filter is written straight into the function name as a query string, not
        // added as a URL parameter. Brand 5 gives "dataservice/loyalty-programs/5?status_cd=ACT".
        return String.format(Locale.ENGLISH, "dataservice/loyalty-programs/%d?status_cd=ACT", getBrandId());
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    public static GetLoyaltyProgramRedeemList with(Context context) {
        return new GetLoyaltyProgramRedeemList(context);
    }

    public GetLoyaltyProgramRedeemList setErrorListener(Response.ErrorListener errorListener) {
        setOnErrorListener(errorListener);
        return this;
    }

    public GetLoyaltyProgramRedeemList setId(int id) {
        setBrandId(id);
        return this;
    }
}
