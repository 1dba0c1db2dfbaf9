/*
 * Notification for type code ADR. Title and text come from the payload's title and body fields,
 * which are empty when missing, and a tap opens HomeActivity. The id is the fixed hash of "ADR",
 * so each new ADR notification replaces the previous one.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationADR extends TesjorNotification {

    @Override
    public String getContentTitle() {
        return getData().optString("title");
    }

    @Override
    public String getContentText() {
        return getData().optString("body");
    }

    @Override
    public int getNotificationId(){
        return "ADR".hashCode();
    }

    @Override
    public Intent getContentIntent() {
        return new Intent(getContext(), HomeActivity.class);
    }
}
