/*
 * Coupon-spin notification: a tap opens HomeActivity on the spin sub-action with the payload id as
 * transaction_id; it has no priority override, so the inherited priority applies.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class  TesjorNotificationNSP extends TesjorNotification {

    public Intent getContentIntent() {
        Intent localIntent = new Intent(getContext(), HomeActivity.class);
        localIntent.putExtra("SUB_ACTION", "Tesjor.noti.CouponSpin.activities");
        localIntent.putExtra("transaction_id", getData().optInt("id"));
        return localIntent;
    }

    @Override
    public int getNotificationId() {
        return getData().optInt("id");
    }
}
