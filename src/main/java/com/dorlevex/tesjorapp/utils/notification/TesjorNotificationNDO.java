/*
 * Notification for type code NDO, with the same behaviour as NAO. It opens HomeActivity on tap
 * with no extras, takes its id from the payload's id field or 0, and uses high priority.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNDO extends TesjorNotification {

    @Override
    public Intent getContentIntent() {
        return new Intent(getContext(), HomeActivity.class);
    }

    @Override
    public int getNotificationId() {
        return getData().optInt("id",0);
    }

    @Override
    public int getPriority() {
        return Notification.PRIORITY_HIGH;
    }
}
