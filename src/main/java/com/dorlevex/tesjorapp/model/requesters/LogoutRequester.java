/*
 * Logs the customer out by POSTing to users/CUS/<id>/logout, using the inherited user id. When the
 * server answers, onResponse clears the launcher badge count and the stored access token before
 * passing the response on. The parent's response handling therefore runs with the token already
 * cleared.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.android.volley.Request;
import com.dorlevex.tesjorapp.model.user.Authorize;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class LogoutRequester extends TesjorJSONObjectRequest {

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    public LogoutRequester(Context context) {
        super(context);
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH,"users/CUS/%d/logout", getUserId());
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public void onResponse(JSONObject response) {

        // Both local cleanups must stay before super.onResponse, so that code reached from the
        // parent already sees no badge count and a null token.
        ShortcutBadger.removeCount(getContext());
        new Authorize(getContext()).setAccessToken(null);
        super.onResponse(response);
    }

    /**
     * Static factory returning a new instance for the context, so a call can be written as
     * LogoutRequester.with(context).execute().
     */
    public static LogoutRequester with(Context context){
        return new LogoutRequester(context);
    }
}
