/*
 * Narrows the parent's transaction intent: same sub-action, but only the id, under the key
 * orderId, with no payload or dialog flag.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNSS extends TesjorNotificationNTA {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "Tesjor.noti.ViewTransaction.activities");
        localIntent.putExtra("orderId", getData().optInt("id"));
        return localIntent;
    }
}
