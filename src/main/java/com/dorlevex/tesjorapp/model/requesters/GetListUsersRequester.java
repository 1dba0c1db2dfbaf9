/*
 * Supplies the query parameters for a paged user search: a role code, an offset, a limit and the
 * typed name, which is encoded before it is handed to the parameters. The role code getter
 * overrides one declared higher up, so it fulfils that declaration as well as feeding the
 * parameters.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Pages users whose name matches, for picking a coin transfer receiver. The typed name is
 * URL-encoded here.
 */
public class GetListUsersRequester extends TesjorJSONObjectRequest {

    private String roleCd;
    /**
     * offset and limit stay 0 unless set, and are sent as such.
     */
    private int offset;
    private int limit;
    private String userName;

    public GetListUsersRequester(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder auths) {
        auths.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams params) {
        params.put("role_cd", getRoleCd());
        params.put("offset", getOffset());
        params.put("limit", getLimit());
        try {
            // URLEncoder applies form encoding, so "ana b" becomes "ana+b". A null name is passed
            // on as null rather than encoded. If encoding throws, the exception is only printed
            // and no username parameter is added.
            params.put("username", getUserName() == null ? null : URLEncoder.encode(getUserName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFunctionName() {
        return "users";
    }

    @Override
    public String getRoleCd() {
        return roleCd;
    }

    public void setRoleCd(String roleCd) {
        this.roleCd = roleCd;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
