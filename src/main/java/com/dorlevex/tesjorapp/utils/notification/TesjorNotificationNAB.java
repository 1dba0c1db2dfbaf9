/*
 * Notification for type code NAB. A tap opens AuctionBidActivity with the payload serialized into
 * push_data. The payload's id field, or 0 when missing, keys the notification, so a repeated id
 * replaces the earlier one.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.AuctionBidActivity;

public class TesjorNotificationNAB extends TesjorNotification {

    @Override
    public int getNotificationId(){
        return getData().optInt("id",0);
    }

    @Override
    public Intent getContentIntent() {
        Intent intent = new Intent(getContext(), AuctionBidActivity.class);
        intent.putExtra("SUB_ACTION", "Tesjor.noti.AuctionBid.activities");
        intent.putExtra("push_data", getData().toString());
        return intent;
    }

    @Override
    public int getPriority() {
        return Notification.PRIORITY_HIGH;
    }
}
