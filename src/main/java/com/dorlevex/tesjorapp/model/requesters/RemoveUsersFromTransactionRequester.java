/*
 * Removes users from a transaction by PUT to a path built from the sector and transaction id. The
 * body sends a uid and an array of user ids.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveUsersFromTransactionRequester extends TesjorJSONObjectRequest {

    private int transactionId;
    private String uid;
    /**
     * The array starts empty, so the body carries "user":[] until ids are added or a new array is
     * set.
     */
    private JSONArray usersId = new JSONArray();

    public RemoveUsersFromTransactionRequester(Context context) {
        super(context);
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Returns the stored array itself, so a caller can put ids into it directly before the request
     * is sent.
     */
    public JSONArray getUsersId() {
        return usersId;
    }

    public void setUsersId(JSONArray usersId) {
        this.usersId = usersId;
    }

    @Override
    public String onGetBodyRequest() {

        JSONObject data = new JSONObject();
        try {
            data.put("uid", getUid());
            data.put("user", getUsersId());
        } catch (Exception e) {
        }

        return data.toString();
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        // String concatenation renders transactionId as plain digits, so 30 gives
        // "transactions/<sector>/30/users".
        return "transactions/" + getSector() + "/" + getTransactionId() + "/users";
    }

    @Override
    public int getMethod() {
        return Request.Method.PUT;
    }
}
