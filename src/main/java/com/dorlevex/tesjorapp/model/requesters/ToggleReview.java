/*
 * Posts a review to reviews under the v4/ base controller, with X_AUTH. The review holds a title,
 * description, rating and a reference to the reviewed item. The reference type comes from the
 * Constant.Type given to the constructor, and the other fields come from setters. onGetBodyRequest
 * copies all five fields into a flat JSON object.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.utils.Constant;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleReview extends TesjorJSONObjectRequest {

    private String title;
    private String description;
    /**
     * rateNumber and referenceId are ints that default to 0. No range is checked here.
     */
    private int rateNumber;
    private int referenceId;
    private String referenceType;

    /**
     * A null type leaves referenceType null until setReferenceType is called. Otherwise the enum's
     * value string is used.
     */
    public ToggleReview(Context context, Constant.Type type) {
        super(context);

        if (type != null)
            referenceType = type.value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRateNumber() {
        return rateNumber;
    }

    public void setRateNumber(int rateNumber) {
        this.rateNumber = rateNumber;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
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
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public String onGetBodyRequest() {
        // org.json drops null values, so an unset title, description or reference type is missing
        // from the body rather than sent as null. For rating 4 and reference 12, the body has
        // rate_number 4 and reference_id 12 next to the text fields.
        JSONObject mJSONData = new JSONObject();
        try {

            mJSONData.put("title", getTitle());
            mJSONData.put("description", getDescription());
            mJSONData.put("rate_number", getRateNumber());
            mJSONData.put("reference_id", getReferenceId());
            mJSONData.put("reference_type", getReferenceType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJSONData.toString();
    }
}
