/*
 * Notification for type code GENERIC. A tap opens HomeActivity with the raw payload and dialog
 * flags as extras, and the payload's numeric id field becomes the notification id.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.content.Intent;

import com.dorlevex.tesjorapp.activities.HomeActivity;

public class TesjorNotificationGENERIC extends TesjorNotification {

    @Override
    public Intent getContentIntent() {
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("SUB_ACTION", "Tesjor.noti.ViewTransaction.activities");
        intent.putExtra("push_data", getData().toString());
        // Subclasses can override isShowDialog to open HomeActivity without the dialog; the
        // announcement flag stays true regardless.
        intent.putExtra("show_dialog", isShowDialog());
        intent.putExtra("dialogAnnonucement", true);
        return intent;
    }

    public boolean isShowDialog(){
        return true;
    }

    @Override
    public int getNotificationId(){
        // A missing or non-numeric id gives 0, so all such notifications share one slot and
        // replace each other.
        return getData().optInt("id", 0);
    }

    @Override
    public int getPriority() {
        return Notification.PRIORITY_HIGH;
    }
}
