/*
 * Notification for type code NAE. It keeps NAB's id and priority but sends a tap to
 * AuctionWinnerActivity, with its own SUB_ACTION and the payload in push_data.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.content.Intent;

import com.dorlevex.tesjorapp.activities.AuctionWinnerActivity;

public class TesjorNotificationNAE extends TesjorNotificationNAB {
    @Override
    public Intent getContentIntent() {
        Intent intent = new Intent(getContext(), AuctionWinnerActivity.class);
        intent.putExtra("SUB_ACTION", "Tesjor.noti.AuctionEnd.activities");
        intent.putExtra("push_data", getData().toString());
        return intent;
    }
}
