/*
 * Posts a new user review. Callers set the reviewed object's type code, its id, a rating and,
 * optionally, a title and description. onGetBodyRequest turns these into the JSON body, which is
 * sent by POST to a fixed path that carries no id.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReview extends TesjorJSONObjectRequest {

    /**
     * id and rate default to 0, and type to null, when their setters are not called.
     */
    private int id;
    private String type;
    private int rate;
    private String title, des;

    public PostReview(Context context) {
        super(context);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "dataservice/user-reviews/";
    }

    @Override
    public String onGetBodyRequest() {
        JSONObject mJsonObject = new JSONObject();
        try {
            // A null type drops this key, because JSONObject.put with null removes the mapping. id
            // and rate are always written, as 0 when unset.
            mJsonObject.put("review_object_cd", getType());
            mJsonObject.put("review_reference_id", getId());
            mJsonObject.put("rate_number", getRate());

            // A title or description that is null or empty leaves that key out of the body.
            if (!TextUtils.isEmpty(getTitle())) {
                mJsonObject.put("review_title", getTitle());
            }

            if (!TextUtils.isEmpty(getDes())) {
                mJsonObject.put("description", getDes());
            }

        } catch (JSONException e) {
            Log.w("PostReview", ">>>Catch Exception<<< ", e);
        }

        return mJsonObject.toString();
    }

    /**
     * The getters are private, so outside code can only write these values; they are read only
     * when the body is built.
     */
    private int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
