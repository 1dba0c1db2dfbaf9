/*
 * Acts when its payload is set rather than when shown: after storing the data it passes the
 * message string to the CodeTableHelper instance's update check, and build returns null.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;

import com.dorlevex.tesjorapp.utils.CodeTableHelper;

import org.json.JSONObject;

public class TesjorNotificationNPC extends TesjorNotification {

    @Override
    public void setData(JSONObject data) {
        super.setData(data);

        checkUpdateCodeTableStatus(data);
    }

    @Override
    public Notification build() {
        return null;
    }

    private void checkUpdateCodeTableStatus(JSONObject data) {
        CodeTableHelper.getInstance(getContext()).checkUpdate(data.optString("message"), null);
    }

}
