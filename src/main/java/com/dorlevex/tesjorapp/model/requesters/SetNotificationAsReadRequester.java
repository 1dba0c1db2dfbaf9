/*
 * Sends a PUT that marks one notification as read. The notification user id goes into the path
 * under the v2/ base controller, and the request uses X_AUTH. No request body is built here.
 */
package com.dorlevex.tesjorapp.model.requesters;

import android.content.Context;

import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.Locale;

public class SetNotificationAsReadRequester extends TesjorJSONObjectRequest {
    /**
     * With notificationUserId 15 the function name becomes dataservice/notifications/15. The id is
     * 0 if it was never set.
     */
    private static final String FUNCTION_NAME = "dataservice/notifications/%d";

    private int notificationUserId;

    public SetNotificationAsReadRequester(Context context) {
        super(context);
    }

    @Override
    public String getBaseController() {
        return "v2/";
    }

    @Override
    public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
        authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
    }

    @Override
    public int getMethod() {
        return Method.PUT;
    }

    @Override
    public String getFunctionName() {
        return String.format(Locale.ENGLISH, FUNCTION_NAME, getNotificationUserId());
    }

    public int getNotificationUserId() {
        return notificationUserId;
    }

    public void setNotificationUserId(int notificationUserId) {
        this.notificationUserId = notificationUserId;
    }
}
