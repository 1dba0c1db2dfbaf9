/*
 * Fetches one chat by id at chats/<id> under base v4/, authenticating with X_AUTH. setChatId must
 * come before sending, because the id is read when the path is built; an unset id gives chats/0.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class GetChatDetail extends TesjorJSONObjectRequest {

    private int chatId;

    public GetChatDetail(Context context) {
        super(context);
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(AuthType.X_AUTH(getContext()));
    }

    @Override
    public String getBaseController() {
        return "v4/";
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, "chats/%d", getChatId());
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }
}
