/*
 * Fetches one page of the current user's active coupons. Instances come only from with(), since
 * the constructor is private, and setOffset chains on to pick the page.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import org.json.JSONObject;

public class RequestGetUserCouponList extends TesjorJSONObjectRequest {

    public static RequestGetUserCouponList with(Context context) {
        return new RequestGetUserCouponList(context);
    }

    private RequestGetUserCouponList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // The role code and user id come from the base class.
        return String.format(Locale.ENGLISH, "users/%s/%d/user_coupons", getRoleCd(), getUserId());
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams requestParams) {
        // Called first so the parameters the base class adds stay alongside the three below.
        super.onGetUrlParams(requestParams);

        // The page size is fixed at 20 and only status "ACT" is requested. offset is 0 unless
        // setOffset was called.
        requestParams.put("limit", 20);
        requestParams.put("offset", offset);
        requestParams.put("status_cd", "ACT");
    }

    private int offset;

    public RequestGetUserCouponList setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
