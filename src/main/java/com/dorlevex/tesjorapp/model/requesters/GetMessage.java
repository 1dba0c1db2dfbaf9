/*
 * Builds the X_AUTH request for a page of one chat's messages at chats/{id}/chat_messages. It does
 * not override getBaseController, so the base controller's default is used.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMessage extends TesjorJSONObjectRequest {

    private int chatId;
    /**
     * Start index of the page. The page size is fixed at 20, so the next pages need offset 20,
     * then 40.
     */
    private int offset;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public GetMessage(Context context) {
        super(context);
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        requestParams.put("limit", 20);
        requestParams.put("offset", offset);
        // Called after limit and offset are added, so the base class's own params hook still runs.
        super.onGetUrlParams(requestParams);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "chats/%d/chat_messages", getChatId());
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }


}
