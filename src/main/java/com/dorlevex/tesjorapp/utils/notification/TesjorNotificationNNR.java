/*
 * High-priority notification that routes a tap to HomeActivity's ViewBrand sub-action, passing the
 * full JSON payload serialized as a string.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNNR extends TesjorNotification {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "ViewBrand");
        // Serialized because an Intent extra cannot hold a JSONObject directly.
        localIntent.putExtra("push_data", getData().toString());
        return localIntent;
    }

    @Override
    public int getNotificationId() {
        return getData().optInt("id", 0);
    }

    @Override
    public int getPriority() {
        return Notification.PRIORITY_HIGH;
    }

}
