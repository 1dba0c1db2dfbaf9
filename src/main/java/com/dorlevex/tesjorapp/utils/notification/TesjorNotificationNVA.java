/*
 * Keeps the parent's id and priority but opens HomeActivity with no extras.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNVA extends TesjorNotificationNTA {

    public Intent getContentIntent() {
        return new Intent(getContext(), HomeActivity.class);
    }

}
