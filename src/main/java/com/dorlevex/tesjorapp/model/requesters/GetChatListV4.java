/*
 * Builds a paged request for the chat list under "v4/". The caller sets the offset before sending,
 * and the request authenticates with X_AUTH.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.SuperRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class GetChatListV4 extends TesjorJSONObjectRequest {

    /**
     * Paging start, sent as the "offset" URL parameter. It defaults to 0 until setOffset is
     * called.
     */
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public GetChatListV4(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return "chats";
    }

    /**
     * Adds this request's paging parameters before the base class adds its own. The page size is
     * fixed at 10, so only the offset changes from one page to the next.
     */
    @Override
    public void onGetUrlParams(SuperRequest<JSONObject>.RequestParams requestParams) {
        requestParams.put("limit", 10);
        requestParams.put("offset", offset);
        super.onGetUrlParams(requestParams);
    }
}
