/*
 * Notification whose tap opens HomeActivity on the coin sub-action with no other extras; its id
 * comes from the payload, defaulting to 0.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNTT extends TesjorNotification {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "Tesjor.noti.TesjorCoin.activities");
        return localIntent;
    }

    public int getNotificationId() {
        return getData().optInt("id", 0);
    }

}
