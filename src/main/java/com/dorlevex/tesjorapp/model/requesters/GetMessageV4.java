/*
 * Builds the X_AUTH request for a page of one chat's messages under v4/ at chats/{id}/messages. It
 * pages by an offset set by the caller and a fixed limit of 20.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetMessageV4 extends TesjorJSONObjectRequest {

    private int chatId;
    private int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public GetMessageV4(Context context) {
        super(context);
    }

    @Override
    public void onGetUrlParams(RequestParams requestParams) {
        requestParams.put("limit", 20);
        // Offset 0, the default, asks for the first 20 messages; the next page needs setOffset(20)
        // before sending.
        requestParams.put("offset", getOffset());
        // The base class's params hook still runs after limit and offset are added.
        super.onGetUrlParams(requestParams);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "chats/%d/messages", getChatId());
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }
}
