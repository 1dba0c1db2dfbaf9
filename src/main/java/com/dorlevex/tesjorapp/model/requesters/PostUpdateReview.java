/*
 * Updates an existing review with PUT. The review id is appended to the path, and the new rating,
 * title and description form the JSON body.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUpdateReview extends TesjorJSONObjectRequest {

    private int id;
    private int rate;
    private String title, des;

    public PostUpdateReview(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // String.valueOf on the int gives plain digits, so an id of 15 becomes
        // "dataservice/user-reviews/15". When unset, the id is 0.
        return "dataservice/user-reviews/".concat(String.valueOf(getId()));
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("rate_number", getRate());
            // Empty strings are sent as given. Only a null title or description is dropped,
            // because put with null removes the key.
            mJsonObject.put("review_title", getTitle());
            mJsonObject.put("description", getDes());
        } catch (JSONException e) {
            Log.w("PostUpdateReview", ">>>Catch Exception<<< ", e);
        }

        return mJsonObject.toString();
    }

    private int getId() {
        return id;
    }

    /**
     * Fills id, which is used only in the path and never in the body.
     */
    public void setUserReviewId(int id) {
        this.id = id;
    }

    private int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    private String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
