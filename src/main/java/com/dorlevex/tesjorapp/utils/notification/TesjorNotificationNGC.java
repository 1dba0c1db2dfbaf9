/*
 * Opens HomeActivity with a coupon sub-action instead of the parent's transaction view, while
 * keeping the parent's id, payload and dialog-flag extras.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationNGC extends TesjorNotificationNTA {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "Tesjor.noti.CouponAcitivity.activities");
        localIntent.putExtra("transactionId", getData().optInt("id"));
        localIntent.putExtra("push_data", getData().toString());
        // Comes from the inherited isShowDialog, which returns true unless overridden.
        localIntent.putExtra("show_dialog", isShowDialog());
        return localIntent;
    }
}
