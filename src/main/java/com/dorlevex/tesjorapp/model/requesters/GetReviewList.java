/*
 * Requests a page of reviews under v4, filtered by a reference type taken from a Constant.Type at
 * construction. offset, limit and reference_type are the only query parameters put, since
 * onGetUrlParams does not call the base class. The request carries an X_AUTH credential.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetReviewList extends TesjorJSONObjectRequest {

    /**
     * offset and limit default to 0 until set.
     */
    private int offset;

    private int limit;

    /**
     * Set from type.value in the constructor and replaceable later with setReferenceType.
     */
    private String referenceType;

    public GetReviewList(Context context, Constant.Type type) {
        super(context);
        // A null type leaves referenceType null, and that null is still passed to params.put as
        // reference_type.
        if (type!=null)
        this.referenceType = type.value;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }


    @Override
    public String getFunctionName() {
        return "reviews";
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        params.put("offset",getOffset());
        params.put("limit",getLimit());
        params.put("reference_type",getReferenceType());
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }
}
