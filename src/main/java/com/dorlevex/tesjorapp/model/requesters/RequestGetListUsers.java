/*
 * Supplies the query parameters for a paged customer search. limit, offset and username can only
 * be set, and they are read straight from the fields when the parameters are built.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

/**
 * Pages customers whose name matches, for inviting to a group order. The caller URL-encodes the
 * username.
 */
public class RequestGetListUsers extends TesjorJSONObjectRequest {

    /**
     * limit and offset default to 0 when the setters are not called.
     */
    private int limit;
    private int offset;
    private String username;

    public RequestGetListUsers(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        params.put("limit", limit);
        params.put("offset", offset);
        // The role is fixed to "CUS" here, whereas GetListUsersRequester lets the caller choose
        // it.
        params.put("role_cd", "CUS");
        // Sent exactly as set; this class applies no encoding.
        params.put("username", username);
    }

    @Override
    public String getFunctionName() {
        return "users";
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
