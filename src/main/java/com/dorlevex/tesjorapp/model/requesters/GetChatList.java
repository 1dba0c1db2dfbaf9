/*
 * Pages through chats at chats with X_AUTH auth, ten per request, and keeps the base class's base
 * controller.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetChatList extends TesjorJSONObjectRequest {

    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public GetChatList(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return "chats";
    }

    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams urlParams) {
        // The limit is fixed at 10 while the caller moves the offset, for example 0, then 10, then
        // 20. The base parameters are added after these.
        urlParams.put("limit", 10);
        urlParams.put("offset", getOffset());
        super.onGetUrlParams(urlParams);
    }

}
